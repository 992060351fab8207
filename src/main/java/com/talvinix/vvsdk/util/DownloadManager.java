/*
 * Downloads apk files on background threads with one task per target file, and posts every
 * callback to the main thread through MainThread. A request maps its url to
 * "<dir>/<md5(url)>.apk", and that absolute path is the task key. download either joins a running
 * task, reports an existing file as finished, or registers its listeners in running and starts a
 * thread for runDownload. runDownload streams into a .tmp file, renames it to the target, then
 * removes the key from running and notifies the listeners. The lock on this guards running and
 * finished, and listener lists are copied or removed under it before callbacks are posted.
 */
package com.talvinix.vvsdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 安装包下载管理: 每个下载地址同时只有一个任务, 回调都在主线程.
 */
public class DownloadManager {

    /**
     * 下载回调
     */
    public interface DownloadListener {
        void onDownloadSuccess(File file);

        /**
         * @param progress 百分比 0-100
         * @param speed    如 "120KB/s"
         */
        void onDownloading(int progress, String speed);

        void onDownloadFailed(String msg);
    }

    /**
     * 下载任务, 由地址和保存目录确定保存的文件.
     */
    public static class DownloadRequest {
        private final String url;
        private final String dirPath;

        public DownloadRequest(String url) {
            // Defaults to the shared folder from AppHelper.getVvDir().
            this(url, AppHelper.getVvDir().getAbsolutePath());
        }

        public DownloadRequest(String url, String dirPath) {
            this.url = url;
            this.dirPath = dirPath;
        }

        public String getUrl() {
            return url;
        }

        File getTargetFile() {
            // The name depends only on the url, so the same url in the same folder always resolves
            // to the same file and shares one task.
            return new File(dirPath, Md5Util.md5(url) + ".apk");
        }

        String getKey() {
            // The key is the absolute target path, so one url saved into two folders runs as two
            // separate tasks.
            return getTargetFile().getAbsolutePath();
        }
    }

    private static DownloadManager instance;

    /**
     * key -> listeners of the running task
     */
    private final Map<String, List<DownloadListener>> running = new HashMap<>();
    /**
     * keys finished in this process; the file may since have been deleted
     */
    private final Set<String> finished = new HashSet<>();

    private DownloadManager() {
    }

    /**
     * Created lazily; synchronized, so only one instance is ever built.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * @param restart 为true时不管已有的文件重新下载
     */
    public void download(final DownloadRequest request, DownloadListener listener, boolean restart) {
        final String key = request.getKey();
        synchronized (this) {
            // A call for a running key only adds its listener, and restart has no effect then.
            if (running.containsKey(key)) {
                attachListener(request, listener);
                return;
            }
            final File file = request.getTargetFile();
            // Without restart, an existing file counts as finished and is reported at once; its
            // content is not checked.
            if (!restart && file.isFile()) {
                finished.add(key);
                notifySuccess(listener, file);
                return;
            }
            // A new task clears any finished mark. The listener list may be empty when listener is
            // null, and the key still marks the task as running.
            finished.remove(key);
            List<DownloadListener> listeners = new ArrayList<>();
            if (listener != null) {
                listeners.add(listener);
            }
            running.put(key, listeners);
        }
        // The thread starts outside the lock; the key is already in running, so a concurrent call
        // for the same key attaches instead of starting a second thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runDownload(request);
            }
        }, "vvsdk-download").start();
    }

    /**
     * 给进行中的任务添加回调
     */
    public synchronized void attachListener(DownloadRequest request, DownloadListener listener) {
        List<DownloadListener> listeners = running.get(request.getKey());
        // Unknown keys, null listeners and listeners already in the list are ignored, so a
        // listener hears each event once.
        if (listeners != null && listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized boolean isDownloading(DownloadRequest request) {
        return running.containsKey(request.getKey());
    }

    /**
     * 已下载完成(本次运行中完成, 或保存的文件已存在)
     */
    public synchronized boolean isDownloaded(DownloadRequest request) {
        String key = request.getKey();
        // A running key never counts as downloaded, even if an older file exists; otherwise either
        // the finished mark or a file on disk is enough.
        return !running.containsKey(key) && (finished.contains(key) || request.getTargetFile().isFile());
    }

    public File getDownloadedFile(DownloadRequest request) {
        // Returns the target path whether or not the file exists.
        return request.getTargetFile();
    }

    private void runDownload(DownloadRequest request) {
        String key = request.getKey();
        File target = request.getTargetFile();
        // Data goes to a .tmp sibling, so the target name only appears once the data is complete
        // and renamed.
        File temp = new File(target.getAbsolutePath() + ".tmp");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new Exception("无法创建目录 " + dir.getAbsolutePath());
            }
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setInstanceFollowRedirects(true);
            // Only 200 counts; any other code fails with the code in the message.
            // HttpURLConnection follows redirects only within the same protocol.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("(httpCode:" + code + ")");
            }
            // -1 when the server sends no length; progress then stays 0 and the completeness check
            // is skipped.
            long total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastProgress = -1;
            long startTime = System.currentTimeMillis();
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // Progress is reported only when the whole percent changes, at most 101 times;
                // 2,500,000 of 10,000,000 bytes gives 25. Speed is the average since the start:
                // 2,048,000 bytes in 2000 ms gives 2048000*1000/2000/1024 = 1000, sent as
                // "1000KB/s".
                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    // The floor of 1 ms prevents a division by zero when the first chunk arrives
                    // at once.
                    long elapsed = Math.max(1, System.currentTimeMillis() - startTime);
                    notifyProgress(key, progress, (done * 1000 / elapsed / 1024) + "KB/s");
                }
            }
            // Closed and nulled before the rename, so the data is flushed and the finally block
            // does not close the stream again.
            out.close();
            out = null;
            // A stream that ends before the announced length is treated as a failure.
            if (total > 0 && done != total) {
                throw new Exception("下载不完整");
            }
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new Exception("无法保存 " + target.getAbsolutePath());
            }
            Logger.info("下载完成: " + target.getAbsolutePath());
            List<DownloadListener> listeners;
            // The finished mark and the removal from running happen in one locked step, so
            // isDownloaded and isDownloading see the change together.
            synchronized (this) {
                finished.add(key);
                listeners = running.remove(key);
            }
            if (listeners != null) {
                for (DownloadListener l : listeners) {
                    notifySuccess(l, target);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure deletes the partial .tmp and reports to every listener; the key leaves
            // running, so a later download can retry. An HTTP 404 gives "下载失败: (httpCode:404)".
            temp.delete();
            final String msg = "下载失败" + (e.getMessage() == null ? "" : ": " + e.getMessage());
            List<DownloadListener> listeners;
            synchronized (this) {
                listeners = running.remove(key);
            }
            if (listeners != null) {
                for (final DownloadListener l : listeners) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            l.onDownloadFailed(msg);
                        }
                    });
                }
            }
        } finally {
            try {
                // Errors while closing are ignored, and the connection is released in every case.
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void notifyProgress(String key, final int progress, final String speed) {
        List<DownloadListener> listeners;
        synchronized (this) {
            List<DownloadListener> current = running.get(key);
            // The list is copied under the lock, so attachListener can add to the original while
            // callbacks are being posted.
            listeners = current == null ? null : new ArrayList<>(current);
        }
        if (listeners == null) {
            return;
        }
        for (final DownloadListener l : listeners) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    l.onDownloading(progress, speed);
                }
            });
        }
    }

    private void notifySuccess(final DownloadListener listener, final File file) {
        // Null listeners are skipped, because download accepts a null listener.
        if (listener == null) {
            return;
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadSuccess(file);
            }
        });
    }
}
