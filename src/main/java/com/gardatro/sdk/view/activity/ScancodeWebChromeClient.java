/*
 * Dismisses the activity's loading dialog when page progress reaches 100; the isShowing check
 * keeps a later report of 100 from dismissing it a second time.
 */
package com.gardatro.sdk.view.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ScancodeWebChromeClient extends WebChromeClient
{

    final ScancodeH5Activity activity;

    ScancodeWebChromeClient(ScancodeH5Activity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView webview, int newProgress)
    {
        if(newProgress == 100 && activity.loadingDialog.isShowing())
        {
            activity.loadingDialog.dismiss();
        }
    }
}
