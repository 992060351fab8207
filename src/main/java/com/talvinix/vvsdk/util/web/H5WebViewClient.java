/*
 * Keeps http, https and file URLs inside the WebView. Any other scheme goes to an ACTION_VIEW
 * intent so another app can handle it, with a toast when none can.
 */
package com.talvinix.vvsdk.util.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvinix.vvsdk.util.DebugLog;
import com.talvinix.vvsdk.util.ToastUtil;

/**
 * http(s)链接在当前WebView内打开, 其他协议(weixin://, alipays://, tel: ...)交给系统中能处理它的应用.
 */
public class H5WebViewClient extends WebViewClient {
    private final Activity activity;

    public H5WebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself; a null URL is treated the same
        // way.
        if (url == null || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
            return false;
        }
        DebugLog.info("open by other app: " + url);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The handling app's activity is started in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("未找到可以打开该链接的应用");
        }
        return true;
    }
}
