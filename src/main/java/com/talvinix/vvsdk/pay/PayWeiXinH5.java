package com.talvinix.vvsdk.pay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.listener.PayResultListeners.ResultListener;
import com.talvinix.vvsdk.util.DebugLog;
import com.talvinix.vvsdk.util.MainThread;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.util.web.WebViewSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PayWeiXinH5 implements PayChannel<String> {
    /**
     * Set by pay and read by finishPay from inside the web view, so a later pay call on the same
     * instance redirects earlier results.
     */
    private ResultListener callback;

    @Override
    public void pay(final Context context, ResultListener callback,
                    final String payUrl) {
        this.callback = callback;

        MainThread.post(new Runnable() {

            @Override
            public void run() {
                // WebView must be created on the UI thread, hence the MainThread.post; the
                // application context keeps the view from holding the Activity.
                H5PayWebView webView = new H5PayWebView(context
                        .getApplicationContext());
                webView.loadUrl(payUrl);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public class H5PayWebView extends WebView {
        /**
         * TimerTask bodies run on this timer's own thread, so a timeout calls finishPay(false) off
         * the main thread.
         */
        private Timer timer = new Timer();
        private String url;
        boolean isH5Paying = false;
        private String returnUrl;
        private String referer;

        public H5PayWebView(Context context) {
            super(context);
            WebViewSettings.apply(this);
            setWebViewClient(new H5PayWebViewClient());
            returnUrl = SdkConfig.getBaseUrl();

            // Referer is the scheme and host of the return url
            String[] urls = returnUrl.split("/");
            if (urls.length >= 3 ){
                this.referer = urls[0] + "//" + urls[2];
            }else{
                this.referer = returnUrl;
            }

        }


        /**
         * Records the URL so onPageFinished can recognise the first page. Only loads made through
         * this method carry the Referer header; navigation the page starts itself does not.
         */
        @Override
        public void loadUrl(String url) {
            this.url = url;

            Map<String, String> extraHeaders = new HashMap<String, String>();
            DebugLog.error("---" + "附加Referer :" + referer);
            extraHeaders.put("Referer",referer);
            DebugLog.error("---" + "附加Referer url:" + url);
            super.loadUrl(url,extraHeaders);
        }

        /**
         * Cancels the timeout, reports to the listener and tears the view down. Nothing stops a
         * second call, so each call reaches the listener again. Any exception is printed and
         * swallowed, so a listener that throws skips removeAllViews and destroy.
         */
        final void finishPay(boolean isSuccess) {

            try {
                timer.cancel();
                    if (callback != null) {
                    callback.onResult(isSuccess ? 1 : 0);
                }
                H5PayWebView.this.removeAllViews();
                H5PayWebView.this.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public class H5PayWebViewClient extends WebViewClient {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                DebugLog.error("onPageStarted:" + url);
                DebugLog.error("onPageStarted webview:" + view.getUrl());
                DebugLog.error("onPageStarted webview getOriginalUrl:" + view.getOriginalUrl());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Only the page that was loaded first arms the timeout, matched without regard to
                // case. If that page finishes at 0 ms, the task runs at 7000 ms and calls
                // finishPay(false) unless the hand-off has set isH5Paying by then.
                if (url.equalsIgnoreCase(H5PayWebView.this.url)) {
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (!isH5Paying) {
                                finishPay(false);
                            }
                        }
                    }, 7000);
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean retResult = true;
                DebugLog.info("shouldOverrideUrlLoading url: " + url);
                DebugLog.error("h5PayReturnUrl:" + returnUrl);

                try {
                    String tempUrl = url;
                    if (url.endsWith("/")) {
                        tempUrl = tempUrl.substring(0, tempUrl.length() - 1);
                    }
                    DebugLog.error("tempUrl:" + tempUrl);

                    // A substring test, not equality: any URL that appears inside the return URL,
                    // such as the bare host, ends the payment.
                    if (returnUrl.contains(tempUrl)) {
                        DebugLog.error("加载了returnUrl isH5Paying:" + isH5Paying);
                        finishPay(isH5Paying);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The "http" prefix also covers https. These URLs go to the default handling,
                // which returns false so the WebView loads them itself.
                if (url.startsWith("https") || url.startsWith("http")
                        || url.startsWith("file://")) {
                    retResult = super.shouldOverrideUrlLoading(view, url);
                } else if (url.startsWith("weixin://")) {
                    // hand the payment over to the WeChat app
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        // NEW_TASK is required because the view's context is the application
                        // context, not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        H5PayWebView.this.getContext().startActivity(intent);
                        isH5Paying = true;

                        // Success is reported 2000 ms after the hand-off; no result from the
                        // WeChat app is read here.
                        MainThread.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishPay(true);
                            }
                        }, 2000);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        DebugLog.info("客户端不存在!");
                        ToastUtil.show("没有安装微信客户端!");
                        finishPay(false);
                        retResult = super.shouldOverrideUrlLoading(view, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                        retResult = super.shouldOverrideUrlLoading(view, url);
                    }

                } else {
                    // Any other scheme ends the payment with the current flag, and retResult stays
                    // true so the WebView does not load the link.
                    finishPay(isH5Paying);
                }
                return retResult;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any certificate error instead of proceeding.
                handler.cancel();
            }
        }

    }
}
