/*
 * Handler that sends each message it receives, with the context and progress dialog fixed at
 * construction, to SGGameProxyCommon.handleProgressMessage; handleMessage never reads the common
 * field.
 */
package com.bririrex.game;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {
    final SGGameProxyCommon common;
    private final Context context;
    private final ProgressDialog progressDialog;

    ProgressHandler( SGGameProxyCommon common, Context context, ProgressDialog progressDialog ) {
        this.common = common;
        this.context = context;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void handleMessage ( Message message ) {
        SGGameProxyCommon.handleProgressMessage( context, progressDialog, message );
    }
}
