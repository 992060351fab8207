/*
 * onComplete may be called off the UI thread, so it wraps the result and the progress dialog given
 * at construction in a MainResultRunnable and runs it on the activity's UI thread. The Bundle
 * argument is not passed on.
 */
package com.gardatro.sdk.view.activity;

import android.os.Bundle;

import com.gardatro.sdk.GardaTroDelegate.CommonResult;
import com.gardatro.sdk.model.GardaTroResult;
import com.gardatro.sdk.widget.GardaTroProgressDialog;

/**
 * Bridges an asynchronous result back to GardaTroMainActivity.
 */
final class MainResultCallback extends CommonResult
{

    final GardaTroMainActivity mainActivity;
    private final GardaTroProgressDialog progressDialog;

    MainResultCallback(GardaTroMainActivity mainActivity, GardaTroProgressDialog progressDialog)
    {
        super();
        this.mainActivity = mainActivity;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onComplete(GardaTroResult result, Bundle bundle)
    {
        mainActivity.runOnUiThread(new MainResultRunnable(this, progressDialog, result));
    }
}
