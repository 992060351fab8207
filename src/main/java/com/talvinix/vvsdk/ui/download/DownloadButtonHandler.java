/*
 * Drives a TextView button that opens the app, installs a downloaded APK, or starts a download,
 * and keeps the button text in step with the download. One DownloadRequest, built from the API
 * service's download URL and the app directory, is shared by click handling, state refresh and the
 * listener callbacks. bindButton must be called to attach the click listener and to set the launch
 * source and the view that toasts appear near. Download callbacks change the label through
 * View.post so the change runs on the button's UI thread.
 */
package com.talvinix.vvsdk.ui.download;

import android.view.View;
import android.widget.TextView;

import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.util.AppHelper;
import com.talvinix.vvsdk.util.CrashHandler;
import com.talvinix.vvsdk.util.DeviceInfo;
import com.talvinix.vvsdk.util.DownloadManager;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;

import java.io.File;

/**
 * The type parameter lets any TextView subclass act as the button; this object is both its click
 * listener and its download listener.
 */
public class DownloadButtonHandler<T extends TextView> implements View.OnClickListener, DownloadManager.DownloadListener {
    private DownloadManager downloadManager = DownloadManager.getInstance();
    T button;
    private String launchFrom;
    private View anchorView;
    /**
     * Built once per handler, so the URL and target directory stay fixed for its lifetime; the
     * same request identifies the task in every DownloadManager query.
     */
    private DownloadManager.DownloadRequest downloadRequest = new DownloadManager.DownloadRequest(ApiService.getInstance().getDownloadUrl(), AppHelper.getVvDir().getAbsolutePath());

    public DownloadButtonHandler(T button) {
        this.button = button;
    }

    /**
     * Clicks do nothing until this runs, since only here is the click listener set; launchFrom
     * goes to launchApp and anchorView positions the toasts.
     */
    public void bindButton(String from, View anchorView) {
        this.button.setOnClickListener(this);
        this.launchFrom = from;
        this.anchorView = anchorView;
    }

    public void refreshState() {
        Logger.info(DownloadButtonHandler.class.getSimpleName() + "--onResume()");
        updateButtonText();
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: an installed app wins, then a finished download, then an
        // in-progress or new download.
        if (AppHelper.isAppInstalled()) {
            AppHelper.launchApp(launchFrom);
        } else if (downloadManager.isDownloaded(downloadRequest)) {
            //已下载完成
            File apkFile = downloadManager.getDownloadedFile(downloadRequest);
            //文件存在判断
            if (apkFile != null && apkFile.exists() && apkFile.isFile()) {
                //验证
                if (DeviceInfo.isApkFile(AppContext.getContext(), apkFile.getAbsolutePath())) {
                    // Installs only after DeviceInfo accepts the file as an APK; otherwise the
                    // file is deleted and downloaded again.
                    AppHelper.installApk(apkFile.getAbsolutePath());
                } else {
                    ToastUtil.showNear("\u5b89\u88c5\u5305\u635f\u574f,\u5f00\u59cb\u91cd\u65b0\u4e0b\u8f7d...", anchorView);
                    //删除文件
                    try {
                        // The result of delete() is ignored; the re-download below runs
                        // regardless.
                        apkFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Re-download paths pass true as the third argument, while the first download
                    // passes false.
                    downloadManager.download(downloadRequest, this, true);
                }
            } else {
                //文件不存在,重新下载
                ToastUtil.showNear("\u5b89\u88c5\u6587\u4ef6\u88ab\u5220\u9664,\u5f00\u59cb\u91cd\u65b0\u4e0b\u8f7d...", anchorView);
                downloadManager.download(downloadRequest, this, true);
            }
        } else {
            //正在下载
            if (downloadManager.isDownloading(downloadRequest)) {
                // An active download only gets a toast, so repeated taps do not start a second
                // task.
                ToastUtil.showNear("\u4efb\u52a1\u4e0b\u8f7d\u4e2d,\u8bf7\u7a0d\u5019!", anchorView);
            } else {
                ToastUtil.showNear(ResourceUtil.getString("ml_start_download_please_wait"), anchorView);
                downloadManager.download(downloadRequest, this, false);
            }
        }
    }

    /**
     * Uses the same order of checks as onClick to choose the label.
     */
    private void updateButtonText() {
        if (AppHelper.isAppInstalled()) {
            button.setText("\u6253\u5f00VV\u8bed\u97f3");
        } else if (downloadManager.isDownloaded(downloadRequest)) {
            File apkFile = downloadManager.getDownloadedFile(downloadRequest);
            if (DeviceInfo.isApkFile(AppContext.getContext(), apkFile.getAbsolutePath())) {
                button.setText("\u70b9\u51fb\u5b89\u88c5");
            } else {
                button.setText("\u5b89\u88c5\u5305\u635f\u574f,\u70b9\u51fb\u91cd\u65b0\u4e0b\u8f7d");
            }
        } else if (downloadManager.isDownloading(downloadRequest)) {
            //正在下载
            downloadManager.attachListener(downloadRequest, this);
        } else {
            button.setText(ResourceUtil.getString("ml_download_vv_app"));
        }
    }

    @Override
    public void onDownloadSuccess(final File file) {
        Logger.error("onDownloadSuccess");
        //下载成功并安装
        Logger.info("\u4e0b\u8f7d\u5b8c\u6210 \u4fdd\u5b58\u8def\u5f84--> " + file.getAbsolutePath());
        // Starts the install straight from the callback, before the label change is posted.
        AppHelper.installApk(file.getAbsolutePath());
        button.post(new Runnable() {
            @Override
            public void run() {
                button.setText("\u70b9\u51fb\u5b89\u88c5");
            }
        });

    }

    @Override
    public void onDownloading(final int progress, String speed) {
        Logger.error("onDownloading: " + progress);
        //下载中,在按钮上显示进度
        try {
            button.post(new Runnable() {
                @Override
                public void run() {
                    // For example, progress 42 ends the label with "42%".
                    button.setText("\u4e0b\u8f7d\u4e2d..." + progress + "%");
                }
            });
        } catch (Exception e) {
            // A failure to post is passed to the crash handler instead of being thrown.
            CrashHandler.getInstance().handleException(e);
        }
    }

    @Override
    public void onDownloadFailed(String msg) {
        // Shows the manager's message as a long toast near the anchor, then posts a retry label.
        ToastUtil.showNearLong(msg, anchorView);
        button.post(new Runnable() {
            @Override
            public void run() {
                button.setText("\u91cd\u65b0\u4e0b\u8f7d");
            }
        });
    }
}
