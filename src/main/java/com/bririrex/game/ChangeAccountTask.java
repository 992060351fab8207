/*
 * Runnable that, when run, asks the shared proxy's user manager to change account with the stored
 * activity and bundle, and does nothing when that manager is null or not an SGUserManagerInf.
 */
package com.bririrex.game;

import android.app.Activity;
import android.os.Bundle;

import com.bririrex.game.interf.SGUserManagerInf;

final class ChangeAccountTask implements Runnable {
    final SGGameProxyCommon common;
    private final Activity activity;
    private final Bundle accountParam;

    ChangeAccountTask( SGGameProxyCommon common, Activity activity, Bundle accountParam ) {
        this.common = common;
        this.activity = activity;
        this.accountParam = accountParam;
    }

    @Override
    public final void run ( ) {
        if ( common.userManager != null && common.userManager instanceof SGUserManagerInf ) {
            ( (SGUserManagerInf) common.userManager ).changeAccount( activity, accountParam );
        }
    }
}
