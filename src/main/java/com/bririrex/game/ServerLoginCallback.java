/*
 * Handles the outcome of one server login attempt. On success it copies platform, server and IP
 * from the bundle into the shared common state and reports the server name to serverCallback. On
 * failure it posts a LoginRetryTask after 3 seconds, or gives up and reports the failure. The
 * retry counter lives in flow.common, so it carries over from one callback to the next.
 */
package com.bririrex.game;

import android.os.Bundle;
import android.text.TextUtils;

import com.bririrex.game.model.SGResult;
import com.bririrex.game.model.SGVar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * --- 服务器登录回调
 */
final class ServerLoginCallback implements Runnable {
    final ServerLoginFlow flow;
    private final SGResult result;
    private final SGResult fallbackResult;
    private final Bundle bundle;

    /**
     * result decides which path run takes; fallbackResult is reported when no server name is
     * available, and is handed on to each retry.
     */
    ServerLoginCallback ( ServerLoginFlow flow, SGResult result, Bundle bundle, SGResult fallbackResult ) {
        this.flow = flow;
        this.result = result;
        this.bundle = bundle;
        this.fallbackResult = fallbackResult;
    }

    @Override
    public final void run ( ) {
        // Success clears the shared retry counter, so a later failure starts counting from zero
        // again.
        if ( result.isOK( ) ) {
            flow.common.retryCount = 0;
            flow.common.platform = bundle.getString( "platform" );
            SGGameProxyCommon.resetRetryCount( flow.common );
            flow.common.server = bundle.getString( "server" );
            flow.common.serverIp = bundle.getString( "ip" );

            // On the "valrovan" channel a configured "server" property replaces the bundle value, but
            // only when it is set.
            if ( "valrovan".equals( SGVar.channel ) ) {
                String server = flow.common.mProperties.getProperty( "server" );

                if ( server != null ) {
                    flow.common.server = server;
                }
            }

            // A non-empty name is reported with CODE_SUCC as JSON, e.g. server "s1" gives
            // {"server":"s1"}; a null or empty name reports fallbackResult instead.
            if ( !TextUtils.isEmpty( flow.common.server ) ) {
                JSONObject jsonObject = new JSONObject( );

                try {
                    jsonObject.put( "server", flow.common.server );
                }
                catch ( JSONException e ) {
                    e.printStackTrace( );
                }

                flow.common.serverCallback.onComplete( SGResult.withCodeMsg( SGResult.CODE_SUCC, jsonObject.toString( ) ) );
                return;
            }
            flow.common.serverCallback.onComplete( fallbackResult );
            return;
        }

        // Trace from 0: the first two failures raise the counter to 1 and 2 and each posts a
        // retry; the third raises it to 3, resets it to 0 and reports this failing result.
        flow.common.retryCount = flow.common.retryCount + 1;

        if ( flow.common.retryCount < 3 ) {
            flow.common.mHandler.postDelayed( new LoginRetryTask( this, fallbackResult ), 3000L );
        }
        else {
            flow.common.retryCount = 0;
            flow.common.serverCallback.onComplete( result );
        }
    }
}
