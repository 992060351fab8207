/*
 * Shows a web page in a WebView, with the KEY_TYPE extra choosing orientation, window mode, what
 * gets loaded and how Back behaves. start() puts the type and URL into the intent. onCreate reads
 * them, sets orientation and window flags before the content view, wires the WebView in initViews,
 * applies setup for the type and then calls loadContent. Type 2 is opened for a result and ends
 * with a paid or unpaid answer; type 4 stops ServiceStatusPoller while open and restarts it when
 * the page is left through Back.
 */
package com.talvinix.vvsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.account.ServiceStatusPoller;
import com.talvinix.vvsdk.api.AppConfig;
import com.talvinix.vvsdk.util.DebugLog;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.web.H5Helper;
import com.talvinix.vvsdk.util.web.H5WebViewClient;
import com.talvinix.vvsdk.util.web.WebChromeHandler;
import com.talvinix.vvsdk.util.web.WebViewSettings;
import com.talvinix.vvsdk.ui.popup.BaseDialog;
import com.talvinix.vvsdk.ui.popup.CommonTipDialog;
import com.talvinix.vvsdk.ui.popup.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class AtyMLH5 extends FragmentActivity {

    private WebView webView;
    private TextView titleView;
    private ImageView closeButton;

    private LoadingDialog loadingDialog = null;
    private ProgressBar progressBar;
    /**
     * Built during field initialisation so initViews can give it the title and progress views; it
     * also receives every activity result.
     */
    private WebChromeHandler chromeHandler = new WebChromeHandler(this);
    private String url;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("KEY_TYPE", 0);
        url = getIntent().getStringExtra("KEY_URL");

        // requestWindowFeature must be called before setContentView, which is why all window setup
        // comes ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (type == 4) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (type == 3) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            // Types other than 3 and 4 follow the SDK's configured landscape or portrait setting.
            setRequestedOrientation(SdkConfig.isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_h5"));
        initViews();
        if (type == 4) {
            H5Helper.init(this);
            ServiceStatusPoller.stopPolling();
        } else if (type == 3) {
            // Pages can detect the SDK through the ";platformType/vvsdk" suffix appended to the
            // WebView's default user agent.
            String originUA = webView.getSettings().getUserAgentString();
            Logger.error("UA:" + originUA);
            originUA += ";platformType/vvsdk";
            webView.getSettings().setUserAgentString(originUA);//修改webview的userAgent
            Logger.error("UA修改后:" + webView.getSettings().getUserAgentString());
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        }
        loadContent();
    }

    private void loadContent() {
        // Type 0 is also what a missing extra defaults to; it sends a Referer header with the
        // request.
        if (type == 0) {
            Map<String, String> header = new HashMap<>();
            header.put("Referer", "http://platform.example");
            DebugLog.error("---附加Referer url:" + url);
            webView.loadUrl(url, header);
        } else if (type == 1) {
            // 协议内容可能是链接，也可能是html文本
            String protocol = SdkConfig.getUserAgreementUrl();
            Logger.error("protocol: " + protocol);
            if (protocol.startsWith("http") || protocol.startsWith("file://")) {
                webView.loadUrl(protocol);
            } else {
                webView.loadDataWithBaseURL(null, protocol, "text/html", "utf-8", null);
            }
        } else if (type == 2) {
            webView.loadUrl(url);
        } else if (type == 3) {
            // Type 3 ignores the URL from the intent and loads the configured info page.
            url = SdkConfig.getInfoPageUrl();
            webView.loadUrl(url);
        } else if (type == 4) {
            // Builds "platformId=…&gameId=…&userId=<current account token>" and appends it after
            // "?" to the service endpoint.
            StringBuilder sb = new StringBuilder();
            sb.append("platformId=" + SdkConfig.getPlatformInfo().getPlatform().getPlatformId());
            sb.append("&gameId=" + AppConfig.getAppId());
            sb.append("&userId=" + AccountManager.getCurrentAccount().getToken());
            DebugLog.info("service h5 param:" + sb.toString());
            webView.loadUrl(SdkConfig.getServiceEndpoint() + "?" + sb.toString());
        } else {
            // Unknown types load the intent URL as is, just like type 2.
            webView.loadUrl(url);
        }
    }


    /**
     * Must run after setContentView, because it looks views up in the inflated layout; loadContent
     * relies on the webView assigned here.
     */
    public void initViews() {
        loadingDialog = new LoadingDialog(this);
        webView = (WebView) findViewById(ResourceUtil.getViewId("wv_content"));
        titleView = (TextView) findViewById(ResourceUtil.getViewId("tv_title"));
        closeButton = (ImageView) findViewById(ResourceUtil.getViewId("iv_back"));
        progressBar = (ProgressBar) findViewById(ResourceUtil.getViewId("pgb_process"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        WebViewSettings.apply(webView);
        webView.setWebViewClient(new H5WebViewClient(this));
        chromeHandler.setTitleView(titleView);
        chromeHandler.setProgressBar(progressBar);
        webView.setWebChromeClient(chromeHandler);
    }

    /**
     * 打开h5页面，若type是2则使用startActivityForResult打开
     */
    public static void start(Activity activity, int type, String url) {
        Intent intent = new Intent();
        intent.setClass(activity, AtyMLH5.class);
        intent.putExtra("KEY_TYPE", type);
        intent.putExtra("KEY_URL", url);
        if (type == 2) {
            // The type doubles as the request code, so the caller gets requestCode 2 with result
            // code 1 (paid) or 2 (unpaid) as set in onBackPressed.
            activity.startActivityForResult(intent, type);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Checks run in order. Type 2 always asks for the payment outcome, even if the page could
        // go back. Type 3 closes at once only on a page whose URL contains pageFlag=tab. Any other
        // case walks back the WebView history before closing.
        if (type == 2) {
            new CommonTipDialog.Builder(this).setMessage("您的支付结果是?").setConfirmText("已支付").setCancelText("未支付").setListener(new CommonTipDialog.TipClickListener() {
                @Override
                public void onConfirm(BaseDialog dialog) {
                    dialog.dismiss();
                    setResult(1);
                    finish();
                }

                @Override
                public void onCancel(BaseDialog dialog) {
                    dialog.dismiss();
                    setResult(2);
                    finish();
                }
            }).build().show();
        } else if (type == 3 && webView.getUrl() != null && webView.getUrl().contains("pageFlag=tab")) {//只在tab页关闭
            super.onBackPressed();
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // Polling stopped in onCreate for type 4 is restarted only on this path.
            if (type == 4) {
                ServiceStatusPoller.startPolling();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy, once the activity has finished its own
        // teardown.
        webView.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called here; every result goes straight to the chrome handler.
        chromeHandler.handleActivityResult(requestCode, resultCode, data);
    }
}
