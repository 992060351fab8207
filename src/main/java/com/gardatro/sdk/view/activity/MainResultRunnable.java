package com.gardatro.sdk.view.activity;

import android.widget.Toast;

import com.gardatro.sdk.model.GardaTroConfig;
import com.gardatro.sdk.model.GardaTroResult;
import com.gardatro.sdk.widget.GardaTroProgressDialog;

/**
 * Ends a bind or real-name request: on success the user takes the answer's account fields and
 * the next identity step follows; on failure the server's message is shown and the page stays.
 */
final class MainResultRunnable
    implements Runnable
{

    final MainResultCallback resultCallback;
    private final GardaTroProgressDialog progressDialog;
    private final GardaTroResult result;

    MainResultRunnable(MainResultCallback resultCallback, GardaTroProgressDialog progressDialog, GardaTroResult result)
    {
        super();
        this.resultCallback = resultCallback;
        this.progressDialog = progressDialog;
        this.result = result;
    }

    @Override
    public final void run()
    {
        progressDialog.dismiss();
        if(result.isOK())
        {
            GardaTroConfig.user.update(result.getData());
            new MainIdentifyRunnable(resultCallback.mainActivity).run();
        } else
        {
            Toast.makeText(resultCallback.mainActivity, result.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
