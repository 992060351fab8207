/*
 * Shows a page's title and load progress in optional views, and answers the page's file inputs
 * with a system content picker. onShowFileChooser keeps the page's callback and starts the picker
 * under REQUEST_CODE_FILE_CHOOSER. The host activity must pass its onActivityResult on to
 * handleActivityResult, which delivers the chosen URI or null and clears the callback. At most one
 * chooser request is pending at a time.
 */
package com.talvinix.vvsdk.util.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 页面标题, 加载进度条, 以及网页中的文件选择.
 */
public class WebChromeHandler extends WebChromeClient {
    /**
     * Request code of the file chooser started for the page; handleActivityResult answers it.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 0x4d4c;

    private final Activity activity;
    private TextView titleView;
    private ProgressBar progressBar;
    /**
     * The pending chooser callback, or null when none is open. The WebView waits on it until
     * onReceiveValue is called.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public WebChromeHandler(Activity activity) {
        this.activity = activity;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A page without <title> reports its url, which is not shown.
        if (titleView != null && title != null && !title.startsWith("http")) {
            titleView.setText(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            // The bar stays visible while loading and is hidden once progress reaches 100.
            progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // An older pending request is answered with null first, so that page is not left waiting.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        try {
            activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE_FILE_CHOOSER);
        } catch (Exception e) {
            e.printStackTrace();
            // Returning false tells the WebView no chooser was shown, so the dropped callback is
            // not needed.
            filePathCallback = null;
            return false;
        }
        return true;
    }

    /**
     * 把文件选择的结果交给网页, 其他请求忽略
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        Uri[] result = null;
        // A cancelled picker, or a result without a data URI, delivers null, which the page reads
        // as no file chosen. Only the single data URI is passed on.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            result = new Uri[]{data.getData()};
        }
        filePathCallback.onReceiveValue(result);
        filePathCallback = null;
    }
}
