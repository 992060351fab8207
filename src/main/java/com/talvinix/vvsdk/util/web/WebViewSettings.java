/*
 * Applies one shared configuration to a WebView: JavaScript and DOM storage on, script-opened
 * windows allowed, zoom off, default cache mode, mixed content allowed, and scrollbars hidden.
 * Call it before loading a page.
 */
package com.talvinix.vvsdk.util.web;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * SDK内所有WebView的通用设置
 */
public class WebViewSettings {

    public static void apply(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Pages are served over http while some resources are https (or the other way round).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }
}
