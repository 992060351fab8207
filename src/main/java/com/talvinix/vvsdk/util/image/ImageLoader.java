/*
 * Loads images from URLs into ImageViews on a fixed pool of three worker threads, keeping decoded
 * bitmaps in one in-memory LRU cache keyed by URL. displayImage checks the cache first; otherwise
 * it shows a placeholder and queues fetch, which downloads, decodes and caches. The bitmap is then
 * posted to the main thread and applied only if the view's tag still holds the same URL. loadImage
 * uses the same cache and fetch to warm the cache, and reports the outcome on the main thread.
 */
package com.talvinix.vvsdk.util.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talvinix.vvsdk.util.MainThread;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载: 通过 HTTP 下载图片, 解码后放入内存缓存, 再设置到 ImageView
 */
public class ImageLoader {
    /**
     * Created eagerly, so the whole process shares one cache and one thread pool.
     */
    private static ImageLoader instance = new ImageLoader();

    /**
     * Capacity is 8 MiB, counted in bytes by sizeOf. For example, a 100x100 ARGB_8888 bitmap has
     * 400 row bytes and weighs 40,000 bytes.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };

    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static ImageLoader getInstance() {
        return instance;
    }

    private ImageLoader() {
    }

    /**
     * 显示图片, 加载完成前(或失败时)显示占位图 placeholderId(可为null)
     */
    public void displayImage(final String url, final ImageView imageView, Integer placeholderId) {
        if (imageView == null) {
            return;
        }
        // The tag is set before the cache lookup, so even a cache hit marks the view. A download
        // still running for an older URL then finds a different tag and is discarded.
        imageView.setTag(url);
        Bitmap bitmap = TextUtils.isEmpty(url) ? null : cache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // A null or 0 placeholder leaves the view's current image in place until the download
        // lands.
        if (placeholderId != null && placeholderId != 0) {
            imageView.setImageResource(placeholderId);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread. A failed fetch changes nothing, so the placeholder or the
                // previous image stays.
                final Bitmap loaded = fetch(url);
                if (loaded == null) {
                    return;
                }
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // 同一个 ImageView 期间换了地址时不覆盖
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same as displayImage; the default id acts as the placeholder.
     */
    public void displayAvatar(String url, ImageView imageView, int defaultId) {
        displayImage(url, imageView, defaultId);
    }

    public void load(String url, ImageView imageView, Integer placeholderId) {
        displayImage(url, imageView, placeholderId);
    }

    /**
     * 预加载图片到缓存, 结果在主线程回调
     */
    public void loadImage(Activity activity, final String url, final ImageLoadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Short-circuits: an empty URL fails without any network access, a cache hit skips
                // the download, and otherwise fetch both downloads and caches. The listener must
                // be non-null, since it is called unconditionally.
                final boolean ok = !TextUtils.isEmpty(url) && (cache.get(url) != null || fetch(url) != null);
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onLoadSuccess();
                        } else {
                            listener.onLoadFailed();
                        }
                    }
                });
            }
        });
    }

    private Bitmap fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting may take up to 5 s and each read up to 10 s before an exception ends the
            // attempt.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            // Any status other than 200 yields null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, and only a non-null bitmap is
            // cached.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap != null) {
                cache.put(url, bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early return for a non-200 status.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public interface ImageLoadListener {
        void onLoadSuccess();

        void onLoadFailed();
    }
}
