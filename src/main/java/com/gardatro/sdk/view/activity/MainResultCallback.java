package com.gardatro.sdk.view.activity;

import android.os.Bundle;

import com.gardatro.sdk.GardaTroDelegate.CommonResult;
import com.gardatro.sdk.model.GardaTroResult;
import com.gardatro.sdk.weight.GardaTroProgressDialog;

/**
 * Bridges an asynchronous result back to GardaTroMainActivity.
 */
final class MainResultCallback extends CommonResult
{

    final GardaTroMainActivity mainActivity;
    private final GardaTroProgressDialog progressDialog;

    MainResultCallback(GardaTroMainActivity linyoumainactivity, GardaTroProgressDialog linyouprogressdialog)
    {
        super();
        mainActivity = linyoumainactivity;
        progressDialog = linyouprogressdialog;
    }

    @Override
    public final void onComplete(GardaTroResult linyouresult, Bundle bundle)
    {
        // The result is handled on the UI thread because the runnable touches the progress dialog
        // and views.
        mainActivity.runOnUiThread(new MainResultRunnable(this, progressDialog, linyouresult));
    }
}
