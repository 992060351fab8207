/*
 * Account-error dialog that offers to open the app or download it, switching between an operation
 * area and a progress area. The confirm button opens the app if it is installed; otherwise
 * startDownload locks the dialog into progress mode and hands the shared DownloadRequest to the
 * DownloadManager with this dialog as listener. The listener callbacks rewire both buttons: on
 * success they offer open/install and a forced re-download, and on failure they offer retry and a
 * service page. The dial button opens an AtyMLH5 page at the SDK service endpoint.
 */
package com.talvinix.vvsdk.ui.popup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.ui.activity.AtyMLH5;
import com.talvinix.vvsdk.util.AppHelper;
import com.talvinix.vvsdk.util.DownloadManager;
import com.talvinix.vvsdk.util.DownloadManager.DownloadListener;
import com.talvinix.vvsdk.util.DownloadManager.DownloadRequest;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.ResourceUtil;

import java.io.File;

public class AccountErrorDialog extends BaseDialog implements DownloadListener {
    private Button dialButton;
    private Button confirmButton;
    private ImageView closeButton;
    private TextView tipContent;
    private TextView tipContentLv2;
    private TextView processSpeed;
    private TextView processPercent;
    private ProgressBar progressBar;
    private View progressArea;
    private View operationArea;
    DownloadManager downloadManager = DownloadManager.getInstance();
    /**
     * Built the same way as in DownloadButtonHandler, so both refer to the same URL and directory.
     */
    DownloadRequest downloadRequest = new DownloadRequest(ApiService.getInstance().getDownloadUrl(), AppHelper.getVvDir().getAbsolutePath());

    public AccountErrorDialog(@NonNull Context context) {
        super(context, ResourceUtil.getResourceId("R.style.ml_dialogBase"));
        // The back key can cancel the dialog but outside touches cannot; showDownloading turns
        // back-cancel off while a download runs.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setContentView(ResourceUtil.getLayoutId(context, "ml_dialog_account_error"));
        initViews();
    }

    private void initViews() {
        // Views are looked up from the decor view, which holds the layout only after
        // setContentView has run.
        View contentView = getWindow().getDecorView();

        confirmButton = contentView.findViewById(ResourceUtil.getViewId("btn_confirm"));
        dialButton = contentView.findViewById(ResourceUtil.getViewId("btn_dial"));
        tipContent = contentView.findViewById(ResourceUtil.getViewId("tv_tipContent"));
        tipContentLv2 = contentView.findViewById(ResourceUtil.getViewId("tv_tipContentLv2"));
        processPercent = contentView.findViewById(ResourceUtil.getViewId("tv_processPercent"));
        processSpeed = contentView.findViewById(ResourceUtil.getViewId("tv_processSpeed"));
        progressBar = contentView.findViewById(ResourceUtil.getViewId("pgb_process"));
        closeButton = contentView.findViewById(ResourceUtil.getViewId("iv_cancel"));
        operationArea = contentView.findViewById(ResourceUtil.getViewId("lyt_operation"));
        progressArea = contentView.findViewById(ResourceUtil.getViewId("lyt_progressArea"));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });

        dialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openH5();
            }
        });


        // The label is chosen once at build time, but the click handler rechecks installation on
        // every tap.
        if (AppHelper.isAppInstalled()) {
            confirmButton.setText("\u6253\u5f00APP");
        } else {
            confirmButton.setText("\u4e0b\u8f7dAPP");
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppHelper.isAppInstalled()) {
                    AppHelper.launchApp("login");
                } else {
                    //下载
                    startDownload();
                }
            }
        });
    }

    @Override
    public boolean showSafely() {
        // Overriding showSafely rather than show covers both ways of showing, because
        // BaseDialog.show calls showSafely; text left by a download callback is replaced.
        tipContent.setText(ResourceUtil.getString("ml_account_error_please_verify"));
        return super.showSafely();
    }

    final void openH5() {
        // Starts the page on the current activity from AppContext, not on the dialog's context.
        AtyMLH5.start(AppContext.getActivity(), 4, SdkConfig.getServiceEndpoint());
    }

    /**
     * Locks the dialog: no close icon and no back-cancel until a success or failure callback
     * restores them.
     */
    final void showDownloading() {
        operationArea.setVisibility(View.GONE);
        progressArea.setVisibility(View.VISIBLE);
        tipContent.setText("\u6b63\u5728\u4e0b\u8f7d...");
        tipContentLv2.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        setCancelable(false);
    }

    final void startDownload() {
        // Switches the layout before handing off the request.
        showDownloading();
        downloadManager.download(downloadRequest, this, false);
    }

    @Override
    public void onDownloadSuccess(final File file) {
        Logger.info("\u4e0b\u8f7d\u5b8c\u6210 \u4fdd\u5b58\u8def\u5f84--> " + file.getAbsolutePath());
        // Launches the install at once, then restores the operation area with an open/install
        // action and a re-download action.
        AppHelper.installApk(file.getAbsolutePath());

        progressArea.setVisibility(View.GONE);
        operationArea.setVisibility(View.VISIBLE);

        tipContent.setText("\u4e0b\u8f7d\u5b8c\u6210");
        tipContentLv2.setText("\u5982\u5b89\u88c5\u5931\u8d25,\u8bf7\u91cd\u65b0\u4e0b\u8f7d");
        tipContentLv2.setVisibility(View.VISIBLE);
        confirmButton.setText("\u6253\u5f00");
        // While the app is still not installed, a tap reinstalls the file captured by this
        // callback.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppHelper.isAppInstalled()) {
                    AppHelper.launchApp("login");
                } else {
                    //安装
                    AppHelper.installApk(file.getAbsolutePath());
                }
            }
        });
        setCancelable(true);
        closeButton.setVisibility(View.VISIBLE);
        dialButton.setText("\u91cd\u65b0\u4e0b\u8f7d");
        dialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the old file and forces a new download with true, as the re-download
                // paths in DownloadButtonHandler do.
                new File(file.getAbsolutePath()).delete();
                showDownloading();
                downloadManager.download(downloadRequest, AccountErrorDialog.this, true);
            }
        });
    }

    @Override
    public void onDownloading(int progress, String speed) {
        // Treats progress as a percentage: 37 sets the bar to 37 and the label to "37%"; the speed
        // is shown as given.
        progressBar.setProgress(progress);
        processPercent.setText(progress + "%");
        processSpeed.setText(speed);
    }

    @Override
    public void onDownloadFailed(String msg) {
        // Ignores the manager's message and shows fixed texts instead.
        tipContent.setText("\u4e0b\u8f7d\u5931\u8d25");
        tipContentLv2.setText("\u672a\u77e5\u9519\u8bef\u6216\u8005\u7f51\u7edc\u4e0d\u4f73!");
        tipContentLv2.setVisibility(View.VISIBLE);

        operationArea.setVisibility(View.VISIBLE);
        progressArea.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        setCancelable(true);
        // Points the dial button back at the service page, since a success callback may have
        // turned it into re-download.
        dialButton.setText(ResourceUtil.getString("ml_contact_service"));
        dialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openH5();
            }
        });
        confirmButton.setText("\u70b9\u51fb\u91cd\u8bd5");
        // Retry goes through startDownload, so it passes false, unlike the re-download button.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
    }


}
