/*
 * Web view client of the scan-code page: it decides per link whether the web view loads it, and on
 * a load error closes the activity's loading dialog and shows the error text.
 */
package com.gardatro.sdk.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * Keeps web links in the page and hands other schemes (a wallet app's link) to the app that
 * handles them.
 */
final class ScancodeWebViewClient extends WebViewClient
{

    final ScancodeH5Activity activity;

    ScancodeWebViewClient(ScancodeH5Activity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        // Returning false leaves http and https links to the web view itself.
        if(url.startsWith("http:") || url.startsWith("https:"))
            return false;
        try
        {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        catch(ActivityNotFoundException e)
        {
            Toast.makeText(activity, "未安装支付应用", Toast.LENGTH_SHORT).show();
        }
        // True for every other scheme, whether an app opened it or not, so the web view never
        // tries to load it.
        return true;
    }

    @Override
    public final void onReceivedError(WebView webview, int errorCode, String description, String failingUrl)
    {
        if(activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();
        Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
    }
}
