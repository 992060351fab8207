/*
 * Non-cancelable dialog that downloads an app update from the URL in a ServerConfig.UpdateInfo and
 * passes the file to AppHelper.installApk. The constructor builds one DownloadRequest into the
 * AppHelper.getVvDir directory and wires the update and enter-game buttons. startDownload switches
 * to the progress layout and registers this dialog with DownloadManager as its listener. The three
 * DownloadListener callbacks then drive the view. onDownloading moves the bar; onDownloadSuccess
 * starts the install and rebinds the buttons to install again or download again; onDownloadFailed
 * rebinds them to retry or cancel. For a forced update, the enter-game button is hidden and its
 * skip action is also guarded by isForced.
 */
package com.talvinix.vvsdk.ui.popup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.api.bean.ServerConfig;
import com.talvinix.vvsdk.util.AppHelper;
import com.talvinix.vvsdk.util.DownloadManager;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.ResourceUtil;

import java.io.File;

/**
 * 更新对话框.用于处理APP的升级操作
 */
public class UpdateDialog extends BaseDialog implements DownloadManager.DownloadListener {
    /**
     * 更新按钮 用于下载安装包
     */
    private Button updateButton;
    /**
     * 暂不更新  或以当前版本进入游戏的按钮
     */
    private Button enterGameButton;

    private TextView tipLv1Text;

    private TextView tipLv2Text;

    private TextView percentText;

    private TextView speedText;

    private ProgressBar progressBar;

    private View operationLayout;

    private View progressLayout;

    private View splitLine;
    /**
     * Shared downloader that every download, retry and re-download goes through.
     */
    DownloadManager downloader = DownloadManager.getInstance();
    ServerConfig.UpdateInfo updateInfo;
    /**
     * The single request built in the constructor is reused for the first download, retries and
     * re-downloads.
     */
    DownloadManager.DownloadRequest downloadTask;

    public UpdateDialog(@NonNull Context context, ServerConfig.UpdateInfo info) {
        super(context, ResourceUtil.getResourceId("R.style.ml_dialogBase"));

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setContentView(ResourceUtil.getLayoutId(context, "ml_dialog_update"));
        this.updateInfo = info;
        // info must not be null; its download URL and the target directory are fixed here for the
        // dialog's lifetime.
        this.downloadTask = new DownloadManager.DownloadRequest(info.getDownloadUrl(), AppHelper.getVvDir().getAbsolutePath());
        initViews();
    }

    private void initViews() {
        View view = getWindow().getDecorView();
        updateButton = (Button) view.findViewById(ResourceUtil.getViewId("btn_update"));
        enterGameButton = (Button) view.findViewById(ResourceUtil.getViewId("btn_enterGame"));
        operationLayout = view.findViewById(ResourceUtil.getViewId("lyt_operation"));
        progressLayout = view.findViewById(ResourceUtil.getViewId("lyt_progressArea"));
        tipLv1Text = (TextView) view.findViewById(ResourceUtil.getViewId("tv_updateTipLv1"));
        tipLv2Text = (TextView) view.findViewById(ResourceUtil.getViewId("tv_updateTipLv2"));
        percentText = (TextView) view.findViewById(ResourceUtil.getViewId("tv_processPercent"));
        speedText = (TextView) view.findViewById(ResourceUtil.getViewId("tv_processSpeed"));
        progressBar = (ProgressBar) view.findViewById(ResourceUtil.getViewId("pgb_process"));
        splitLine = view.findViewById(ResourceUtil.getViewId("v_line_btn_split"));


        // A forced update starts without the skip button.
        if (updateInfo.isForced()) {
            enterGameButton.setVisibility(View.GONE);
        }


        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
        enterGameButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The forced check is repeated here, so even a visible button cannot skip a forced
                // update.
                if (!updateInfo.isForced()) {
                    dismiss();
                    // Skipping closes the dialog, then calls SdkConfig.startServices.
                    SdkConfig.startServices();
                }
            }
        });
    }

    final void showDownloading() {
        operationLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        tipLv2Text.setVisibility(View.GONE);
        tipLv1Text.setText("正在下载...");
    }

    final void startDownload() {
        showDownloading();
        // Passes false as the third argument; the re-download path passes true after deleting the
        // old file.
        downloader.download(downloadTask, this, false);
    }

    private void hideEnterGameButton() {
        enterGameButton.setVisibility(View.GONE);
        splitLine.setVisibility(View.GONE);
    }

    private void showEnterGameButton() {
        enterGameButton.setVisibility(View.VISIBLE);
        splitLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadSuccess(final File file) {
        Logger.info("下载完成 保存路径--> " + file.getAbsolutePath());
        // The installer is launched as soon as the file arrives, before the buttons are rebound.
        AppHelper.installApk(file.getAbsolutePath());

        progressLayout.setVisibility(View.GONE);
        operationLayout.setVisibility(View.VISIBLE);
        tipLv1Text.setText("下载完成");
        tipLv2Text.setVisibility(View.VISIBLE);
        tipLv2Text.setText("如安装失败,请点击重新下载");
        updateButton.setText("点击安装");

        // Replaces the earlier listener, so from now on this button installs the downloaded file
        // rather than starting a download.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.installApk(file.getAbsolutePath());
            }
        });
        enterGameButton.setText("重新下载");
        enterGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The downloaded file is deleted before downloading again with the same request.
                new File(file.getAbsolutePath()).delete();
                showDownloading();
                downloader.download(downloadTask, UpdateDialog.this, true);
            }
        });
    }

    @Override
    public void onDownloading(int progress, String speed) {
        progressBar.setProgress(progress);
        // For example, a progress of 42 is shown as "42%".
        percentText.setText(progress + "%");
        speedText.setText(speed);
    }

    @Override
    public void onDownloadFailed(String reason) {
        tipLv1Text.setText("下载失败");
        tipLv2Text.setVisibility(View.VISIBLE);
        tipLv2Text.setText("未知错误或者网络不佳");

        operationLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);


        // After a failure, a forced update hides both the enter-game button and its split line;
        // otherwise the button is shown again as a cancel option.
        if (updateInfo.isForced()) {
            hideEnterGameButton();
        } else {
            showEnterGameButton();
            enterGameButton.setText("取消");
        }
        updateButton.setText("点击重试");
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDownload();
            }
        });
        // Rebinding here replaces the re-download action set in onDownloadSuccess, so after a
        // failed re-download this button skips again for non-forced updates.
        enterGameButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!updateInfo.isForced()) {
                    dismiss();
                    SdkConfig.startServices();
                }
            }
        });
    }
}
