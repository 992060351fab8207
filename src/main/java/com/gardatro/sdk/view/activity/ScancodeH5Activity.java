/*
 * Shows a payment page in a WebView built from the "payInfo" extra, with the title taken from
 * "title". A loading dialog appears before the load, and ScancodeWebChromeClient dismisses it when
 * progress reaches 100. Leaving by the back key returns RESULT_OK with an empty intent, which
 * GardaTroPayActivity tells apart by REQUESTCODE.
 */
package com.gardatro.sdk.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardatro.sdk.utils.GardaTroResourceUtil;
import com.gardatro.sdk.view.GardaTroBaseActivity;

public class ScancodeH5Activity extends GardaTroBaseActivity {

    private WebView webView;
    ProgressDialog loadingDialog;
	/**
	 * GardaTroPayActivity.onActivityResult matches this value to tell this page's result apart from
	 * others.
	 */
	public static final int REQUESTCODE = 1000;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(GardaTroResourceUtil.getLayout(this, "ly_h5_webview"));
        Intent intent = getIntent();
        TextView tv_title = (TextView) findViewById(GardaTroResourceUtil.getId(this, "tv_title"));
        tv_title.setText(intent.getStringExtra("title"));
        // The back control is hidden, and only the close control gets a listener here.
        findViewById(GardaTroResourceUtil.getId(this, "tv_back")).setVisibility(View.GONE);


        findViewById(GardaTroResourceUtil.getId(this, "tv_close")).setOnClickListener(closeListener);
        webView = (WebView) findViewById(GardaTroResourceUtil.getId(this, "webview"));
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        WebSettings websettings = webView.getSettings();
        websettings.setJavaScriptEnabled(true);
        // Every load goes to the network.
        websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new ScancodeWebViewClient(this));
        webView.setWebChromeClient(new ScancodeWebChromeClient(this));
        // A missing type defaults to 0, so payInfo is treated as a URL; only 1 treats it as an
        // HTML string.
        int type = intent.getIntExtra("type", 0);
        loadingDialog = ProgressDialog.show(this, null, "loading...");
        if(type==1)
        {
        	webView.loadData(intent.getStringExtra("payInfo"), "text/html; charset=UTF-8", "utf-8");
        }
        else
        {
            webView.loadUrl(intent.getStringExtra("payInfo"));
        }
    }

    /**
     * Initialized when the activity object is built, before onCreate, so it is already set when
     * onCreate attaches it.
     */
    private View.OnClickListener closeListener = new ScancodeCloseListener(this);

    @Override
    public void onBackPressed() {
    	Intent intent = new Intent();
		setResult(Activity.RESULT_OK, intent);
		finish();
    }
}
