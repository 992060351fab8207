package com.talvinix.vvsdk.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.ui.activity.AtyUserCenter;
import com.talvinix.vvsdk.ui.component.UserCenterNetStateTipView;
import com.talvinix.vvsdk.ui.component.UserCenterTipView;
import com.talvinix.vvsdk.util.AppHelper;
import com.talvinix.vvsdk.util.CrashHandler;
import com.talvinix.vvsdk.util.DebugLog;
import com.talvinix.vvsdk.util.DeviceInfo;
import com.talvinix.vvsdk.util.DownloadManager;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.MainThread;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.util.web.H5WebViewClient;
import com.talvinix.vvsdk.util.web.WebChromeHandler;
import com.talvinix.vvsdk.util.web.WebViewSettings;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 内嵌H5页面的Fragment
 */

public class FrgUserCenterH5 extends FrgUserCenterTitleBase implements View.OnClickListener {

    /**
     * initWebView replaces this instance, so every listener and callback reads the field when it
     * runs instead of keeping its own reference.
     */
    WebView webView;
    /**
     * Start URL taken from H5_URL; onPageFinished and handleBack compare page URLs against it to
     * decide back-button state and where back leads.
     */
    String originalUrl;
    /**
     * Optional index pages that back navigation returns to from the start page; an empty or null
     * value means that level does not exist.
     */
    private String level1IndexUrl;
    private String level2IndexUrl;
    /**
     * Consulted only while the start page is showing, where it forces the back button to show even
     * when neither index URL is set.
     */
    private boolean urlCanBack;
    /**
     * Taken from H5_TYPE with a default of 0; only the values 5 and 6 change behaviour in this
     * class.
     */
    private int type;

    private ViewGroup webContainer;
    private TextView titleRightText;
    private ImageView refreshIcon;
    private ProgressBar progressBar;
    private UserCenterNetStateTipView netErrorView;
    UserCenterTipView appDownloadTip;

    private WebClient webClient;
    private ChromeClient chromeClient;
    View rootView;
    /**
     * Last argument bundle that loadArguments accepted; it is copied into the saved state so a
     * recreated fragment gets the same URLs back.
     */
    private Bundle extras;

    /**
     * Must be set through setTitleKey before onCreateView, because initViews passes it to
     * initTitleBar there.
     */
    private String titleKey;/*标题的资源id字符串*/

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_usercenter_h5"), null);

        // initViews has to run first: initWebView adds the new view to webContainer and attaches
        // webClient and chromeClient, and all three are created in initViews.
        initViews(rootView);
        initWebView();

        // On recreation this bundle holds the arguments saved by onSaveInstanceState; originalUrl
        // is still empty at this point, so loadArguments only stores them and the page is loaded
        // later by onActivityCreated.
        if (savedInstanceState != null)
            loadArguments(savedInstanceState);
        return rootView;
    }

    private EditText urlEdit;
    private Button loadUrlButton;

    private void initViews(View frgRootView) {

        initTitleBar(frgRootView, titleKey, true);
        // initTitleBar still wires back-area clicks to handleBack, but the icon stays hidden until
        // onPageFinished or ChromeClient finds a page to go back to.
        backButton.setVisibility(View.GONE);/*隐藏后退按钮*/

        titleRightText = (TextView) frgRootView.findViewById(ResourceUtil.getViewId("tv_titleRight"));
        webContainer = (ViewGroup) frgRootView.findViewById(ResourceUtil.getViewId("lyt_wvParent"));
        titleRightText.setOnClickListener(this);
        refreshIcon = (ImageView) frgRootView.findViewById(ResourceUtil.getViewId("iv_refresh"));

        urlEdit = (EditText) frgRootView.findViewById(ResourceUtil.getViewId("edit_url"));
        loadUrlButton = (Button) frgRootView.findViewById(ResourceUtil.getViewId("btn_loadUrl"));
        loadUrlButton.setOnClickListener(this);

        refreshIcon.setVisibility(View.VISIBLE);
        progressBar = (ProgressBar) frgRootView.findViewById(ResourceUtil.getViewId("pgb_process"));
        netErrorView = (UserCenterNetStateTipView) frgRootView.findViewById(ResourceUtil.getViewId("tipv_netError"));
        // Retry on the network error tip reloads whatever page the current WebView holds.
        netErrorView.setCallback(new UserCenterTipView.OnActionListener() {
            @Override
            public void onConfirm(UserCenterTipView view) {
                webView.reload();
            }
        });

        refreshIcon.setOnClickListener(this);

        // Both clients are created once and reused by every WebView that initWebView builds, so
        // WebClient's loadingStates map carries over a rebuild.
        webClient = new WebClient(activity);
        chromeClient = new ChromeClient(activity);
        chromeClient.setTitleView(titleText);
        chromeClient.setProgressBar(progressBar);

        appDownloadTip = (UserCenterTipView) frgRootView.findViewById(ResourceUtil.getViewId("tipv_appDownload"));
        appDownloadTip.setMessage(ResourceUtil.getString("ml_tip_need_download_vv_app"));
        appDownloadTip.setCallback(new UserCenterTipView.OnActionListener() {

            @Override
            public void onConfirm(UserCenterTipView view) {
                // Order of checks: an installed app is launched with the openedvv URL kept as the
                // tip's tag. Otherwise a finished download that passes the APK check is installed,
                // a corrupt file is deleted and fetched again with the flag true, and a missing
                // file is fetched again. A running download only shows a toast, and with no
                // download at all a new one starts with the flag false.
                if (AppHelper.isTormevexInstalled()) {
                    AppHelper.launchTormevex((String) appDownloadTip.getTag());
                } else {
                    if (DownloadManager.getInstance().isDownloaded(downloadKey)) {
                        File apkFile = DownloadManager.getInstance().getDownloadedFile(downloadKey);
                        if (apkFile != null && apkFile.exists() && apkFile.isFile()) {
                            if (DeviceInfo.isApkFile(AppContext.getContext(), apkFile.getAbsolutePath())) {
                                String from = (String) appDownloadTip.getTag();
                                AppHelper.installAndScheduleLaunch(apkFile.getAbsolutePath(), from);
                            } else {
                                ToastUtil.showNear("安装包损坏,开始重新下载...", rootView);
                                try {
                                    apkFile.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                DownloadManager.getInstance().download(downloadKey, downloadCallback, true);
                            }
                        } else {
                            ToastUtil.showNear("安装文件被删除,开始重新下载...", rootView);
                            DownloadManager.getInstance().download(downloadKey, downloadCallback, true);
                        }
                    } else if (DownloadManager.getInstance().isDownloading(downloadKey)) {
                        ToastUtil.showNear("任务下载中,请稍候!", rootView);
                    } else {
                        ToastUtil.showNear(ResourceUtil.getString("ml_start_download_please_wait"), rootView);
                        DownloadManager.getInstance().download(downloadKey, downloadCallback, false);
                    }
                    // Reached in every branch where the app is not installed, so the tip closes
                    // whether a download, an install or only a toast followed; after a launch it
                    // stays open.
                    view.hide();
                }
            }
        });
    }

    /**
     * One request for the API download URL, built when the fragment is constructed; passing the
     * same object to isDownloaded, isDownloading, getDownloadedFile and download keeps the state
     * checks tied to the one download.
     */
    DownloadManager.DownloadRequest downloadKey = new DownloadManager.DownloadRequest(ApiService.getInstance().getDownloadUrl());
    /**
     * Shared by every download started from this fragment. On success the file is checked as an
     * APK: a valid one is installed using the tip's tag, and an invalid one relabels the tip for a
     * new download. Any exception goes to CrashHandler instead of being thrown, and progress
     * updates are ignored.
     */
    DownloadManager.DownloadListener downloadCallback = new DownloadManager.DownloadListener() {
        @Override
        public void onDownloadSuccess(File filePath) {
            try {
                DebugLog.info("下载完成 保存路径--> " + filePath.getAbsolutePath());
                if (DeviceInfo.isApkFile(AppContext.getContext(), filePath.getAbsolutePath())) {
                    appDownloadTip.setConfirmText("安装");
                    String from = (String) appDownloadTip.getTag();
                    AppHelper.installAndScheduleLaunch(filePath.getAbsolutePath(), from);
                } else {
                    ToastUtil.showNear("安装包损坏,需要重新下载TvT...", rootView);
                    appDownloadTip.setMessage("安装包损坏,需要重新下载TvT...");
                    appDownloadTip.setConfirmText("下载");
                }
            } catch (Exception e) {
                CrashHandler.getInstance().saveCrashInfo(e);
            }
        }

        @Override
        public void onDownloadFailed(String error) {
            ToastUtil.showNear(error, rootView);
        }

        @Override
        public void onDownloading(int progress, String speed) {
        }
    };

    /**
     * Destroys any previous WebView, then builds a new one with the shared settings from
     * WebViewSettings, wide viewport, DOM storage and a user agent ending in
     * ";platformType/vvsdk". It attaches the reused clients and inserts the view as the first
     * child of webContainer. A rebuilt view starts with empty history.
     */
    private void initWebView() {

        if (webView != null) {
            DebugLog.warn("===================重置WebView===============");
            // Children are removed before destroy, and the view is detached from the container
            // afterwards so the new WebView can take index 0.
            webView.removeAllViews();
            webView.destroy();
            webContainer.removeView(webView);
        }

        webView = new WebView(activity);
        webView.setBackgroundColor(Color.TRANSPARENT);// 设置背景色

        WebViewSettings.apply(webView);

        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
        String userAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgent + ";platformType/vvsdk");
        Logger.error(webView.getSettings().getUserAgentString());
        webView.getSettings().setDomStorageEnabled(true);
        // The bridge is added only on API 17 and later, where page script under the name java_obj
        // can reach just the methods marked @JavascriptInterface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new JsBridge(), "java_obj");
        }

        webContainer.addView(webView, 0);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // extras is null until loadArguments accepts a bundle with a non-empty H5_URL; until then
        // nothing is added to the saved state.
        if (extras != null) {
            outState.putAll(extras);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {

        // Releases the current WebView with the same teardown steps that initWebView applies to a
        // view it replaces.
        if (webView != null) {
            DebugLog.warn("释放WebView资源===============");
            webView.removeAllViews();
            webView.destroy();
            webContainer.removeView(webView);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadUrl skips an empty URL, so nothing loads if no valid arguments were ever accepted.
        loadUrl(originalUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Accepts only a bundle with a non-empty H5_URL; any other bundle leaves every field
     * unchanged. An accepted bundle overwrites all five navigation fields, and index URLs or flags
     * that are absent become null, false or 0. Example: the first call with A only stores A,
     * because originalUrl was empty; a later call with B stores B and also loads it.
     */
    public void loadArguments(Bundle arguments) {
        if ((arguments != null) && !TextUtils.isEmpty(arguments.getString("H5_URL"))) {

            // True only when a URL was already stored, which tells a later call from the first.
            boolean urlChanged = !TextUtils.isEmpty(originalUrl);

            originalUrl = arguments.getString("H5_URL");
            level1IndexUrl = arguments.getString("H5_LEVEL1_INDEX_URL");
            level2IndexUrl = arguments.getString("H5_LEVEL2_INDEX_URL");

            urlCanBack = arguments.getBoolean("H5_URL_CAN_BACK", false);
            type = arguments.getInt("H5_TYPE", 0);

            extras = arguments;

            DebugLog.info("originalUrl:" + originalUrl);
            DebugLog.info("lv1IndexUrl:" + level1IndexUrl);
            DebugLog.info("lv2IndexUrl:" + level2IndexUrl);
            DebugLog.info("urlChangeFlag:" + urlChanged);

            if (urlChanged) {/*已加载过页面时重新加载新的url*/
                // Deferred through MainThread.post, so the load runs after this call has returned
                // and the new fields are already in place.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl(originalUrl);
                    }
                });
            }
        }
    }

    /**
     * Runs for each page start, but acts only when type is 6: tabs show on exactly the URL from
     * SdkConfig.getMoreUrl and hide on any other page; it casts the host to AtyUserCenter.
     */
    private void onPageUrlChanged(String url) {
        if (type == 6) {
            if (SdkConfig.getMoreUrl().equals(url)) {
                ((AtyUserCenter) activity).showTabs();
            } else {
                ((AtyUserCenter) activity).hideTabs();
            }
        }
    }

    /**
     * Ignores empty URLs. For type 5 it sends a Referer header with the request; after each load
     * it posts a reset of the WebView background to transparent.
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (type == 5) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", "http://www.91vv.com");
                DebugLog.error("---附加Referer url:" + url);
                webView.loadUrl(url, extraHeaders);
            } else {
                webView.loadUrl(url);
            }

            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    webView.setBackgroundColor(Color.TRANSPARENT);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        // The right-hand text acts only while it shows the service-record label that ChromeClient
        // puts there for service pages.
        if (v == refreshIcon) {
            webView.reload();
        } else if (v == titleRightText) {
            if ("客服记录".equals(titleRightText.getText())) {
                webView.loadUrl(SdkConfig.getQuestionsUrl());
            }
        } else if (v == loadUrlButton) {
            String url = urlEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(url)) {
                //清除WebView缓存
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

                loadUrl(url);

                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 判断剪切板有无内容

                        if (cm.hasPrimaryClip()) {
                            Log.e("VV_SDK", "clipContent:" + cm.getPrimaryClip().toString());
                        }
                    }
                });

            }
        }
    }


    /**
     * Walk-through with start page X, level-2 page L2 and level-1 page L1: back on X rebuilds the
     * WebView and loads L2, back on L2 rebuilds it and loads L1, and back on L1 leaves through the
     * activity. With only L1, X leads straight to L1. With neither set, WebView history is used
     * and the activity handles back once history is empty. When no page has an original URL, back
     * goes straight to the activity.
     */
    @Override
    protected void handleBack() {
        if (TextUtils.isEmpty(webView.getOriginalUrl())) {
            super.handleBack();
        } else {
            DebugLog.info("--------onBackButtonClicked()----------");
            DebugLog.info("wv.getOriginalUrl():" + webView.getOriginalUrl());
            DebugLog.info("wv.getUrl():" + webView.getUrl());
            DebugLog.info("wv.canGoBack():" + webView.canGoBack());

            if (webView.getOriginalUrl().equals(originalUrl) && !(TextUtils.isEmpty(level2IndexUrl) && TextUtils.isEmpty(level1IndexUrl))) {/*url 是原始页，返回导航页*/
                if (!TextUtils.isEmpty(level2IndexUrl)) {
                    // Rebuilding drops history, so the index page becomes the root and its own
                    // back press follows the index rules rather than goBack.
                    initWebView();
                    loadUrl(level2IndexUrl);
                } else if (!TextUtils.isEmpty(level1IndexUrl)) {
                    initWebView();
                    loadUrl(level1IndexUrl);
                }
            } else if (webView.getOriginalUrl().equals(level2IndexUrl) && !TextUtils.isEmpty(level1IndexUrl)) {/*url 是二级导航，返回一级导航 */
                initWebView();
                loadUrl(level1IndexUrl);
            } else if (webView.getOriginalUrl().equals(level1IndexUrl)) {/*url 是一级导航，退出当前页面*/
                super.handleBack();
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.handleBack();
            }
        }
    }


    /**
     * After each title arrives it switches the title bar: pages whose original URL starts with the
     * service endpoint show the service-record text and hide refresh, and all other pages do the
     * reverse. A 50 ms delayed check then shows the back button if history exists; this class only
     * shows it, while onPageFinished may hide it.
     */
    class ChromeClient extends WebChromeHandler {

        public ChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            DebugLog.warn("onReceivedTitle wv.canGoBack():" + webView.canGoBack());

            if (view.getOriginalUrl().startsWith(SdkConfig.getServiceEndpoint())) {
                titleRightText.setText("客服记录");
                titleRightText.setVisibility(View.VISIBLE);
                refreshIcon.setVisibility(View.GONE);
            } else {
                titleRightText.setVisibility(View.GONE);
                refreshIcon.setVisibility(View.VISIBLE);
            }

            MainThread.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (webView.canGoBack()) {
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }, 50);

        }
    }

    /**
     * Intercepts link loads, records which URLs have started or failed so the error tip can be
     * cleared, and recomputes the back button after each page finishes.
     */
    private class WebClient extends H5WebViewClient {
        /**
         * URL to load outcome: true when the page starts, false after a main-frame HTTP error; the
         * entry is removed once the page finishes.
         */
        private Map<String, Boolean> loadingStates = new HashMap<String, Boolean>();


        public WebClient(Activity context) {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean loadByWeb = true;
            if (type == 5 && (url.startsWith("https") || url.startsWith("http"))) {
                loadUrl(url);
            } else if (url.startsWith("openedvv://")) {

                if (AppHelper.isTormevexInstalled()) {
                    AppHelper.launchTormevex(url);
                } else {
                    appDownloadTip.setTag(url);
                    appDownloadTip.show();

                    // These branches only set the tip's labels from the download state; a file
                    // that exists but fails the APK check leaves the default labels.
                    if (DownloadManager.getInstance().isDownloaded(downloadKey)) {
                        File apkFile = DownloadManager.getInstance().getDownloadedFile(downloadKey);
                        if (apkFile != null && apkFile.exists() && apkFile.isFile()) {
                            if (DeviceInfo.isApkFile(AppContext.getContext(), apkFile.getAbsolutePath())) {
                                appDownloadTip.setConfirmText("安装");
                            }
                        } else {
                            appDownloadTip.setMessage("VV安装包被删除,需要重新下载");
                            appDownloadTip.setConfirmText("下载");
                        }
                    } else if (DownloadManager.getInstance().isDownloading(downloadKey)) {
                        appDownloadTip.setConfirmText("下载中...");
                    }
                }

            } else {

                loadByWeb = super.shouldOverrideUrlLoading(view, url);
            }

            return loadByWeb;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            DebugLog.warn("onPageStarted wv.canGoBack():" + webView.canGoBack());
            loadingStates.put(url, true);

            //页面路经修改，处理逻辑
            onPageUrlChanged(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            DebugLog.error("-------------onPageFinished url--------------");
            DebugLog.error("onPageFinished url:" + url);
            DebugLog.error("onPageFinished wv.getUrl:" + view.getUrl());
            DebugLog.error("onPageFinished wv.getOriginalUrl:" + view.getOriginalUrl());

            // The original URL is the one requested before any redirect, so it matches the
            // configured start and index URLs more reliably than the final URL.
            if (!TextUtils.isEmpty(view.getOriginalUrl())) {
                url = view.getOriginalUrl();
            }

            boolean isCanBack;
            if (TextUtils.isEmpty(url)) {
                isCanBack = false;
            } else if (url.equals(originalUrl)) {
                // On the start page, back shows when urlCanBack is set or any index URL exists,
                // since handleBack would lead there.
                isCanBack = urlCanBack || !(TextUtils.isEmpty(level2IndexUrl) && TextUtils.isEmpty(level1IndexUrl));
                DebugLog.warn("url.equals(originalUrl) - isCanBack:" + isCanBack);
            } else if (url.equals(level2IndexUrl)) {/*处于二级导航*/
                isCanBack = true;
                DebugLog.warn("url.equals(lv2IndexUrl) - isCanBack:" + isCanBack);
            } else if (url.equals(level1IndexUrl)) {
                isCanBack = false;
                DebugLog.warn("url.equals(lv1IndexUrl) - isCanBack:" + isCanBack);
            } else {
                // Pages outside the configured set follow WebView history.
                isCanBack = webView.canGoBack();
                DebugLog.warn("wv.canGoBack() - isCanBack:" + isCanBack);
            }
            backButton.setVisibility(!isCanBack ? View.GONE : View.VISIBLE);

            //隐藏对应url的 错误提示
            if (loadingStates.containsKey(url)) {
                if (loadingStates.get(url)) {
                    if (netErrorView.isShowing()) {
                        netErrorView.hide();
                    }
                }
                loadingStates.remove(url);
            }
        }

        /**
         * This form only logs, so network errors reported through it show no tip.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            DebugLog.error("onReceivedError errorCode:" + errorCode);
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            DebugLog.info("onReceivedError api23+ request.isForMainFrame():" + request.isForMainFrame());
            // Only main-frame errors are passed on to the older form; errors from subresources are
            // dropped.
            if (request.isForMainFrame()) {
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }
        }

        @TargetApi(23)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

            DebugLog.error("-------------onReceivedHttpError--------------");

            final int statusCode = errorResponse.getStatusCode();
            DebugLog.error("onReceivedHttpError (code:" + statusCode + ") resUrl:" + request.getUrl().toString());
            DebugLog.error("onReceivedHttpError request.isForMainFrame():" + request.isForMainFrame());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                DebugLog.error("onReceivedHttpError request.isRedirect():" + request.isRedirect());
            }

            // Only main-frame responses mark the URL as failed and show the tip, with the status
            // code wrapped in an ApiResult.
            if (request.isForMainFrame()) {
                loadingStates.put(request.getUrl().toString(), false);

                ApiResult apiResult = new ApiResult();
                apiResult.setHttpCode(statusCode);
                netErrorView.showErrorWithPopup(apiResult, false);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result is also passed to chromeClient after the default handling.
        chromeClient.handleActivityResult(requestCode, resultCode, data);
    }

    public void setTitleKey(String titleKey) {
        this.titleKey = titleKey;
    }

    /**
     * Exposed to page script as java_obj by initWebView; both methods write the text they receive
     * to standard output.
     */
    public final class JsBridge {
        @JavascriptInterface
        public void showSource(String html) {
            System.out.println("====>html=" + html);
        }

        @JavascriptInterface
        public void showDescription(String str) {
            System.out.println("====>html=" + str);
        }
    }
}
