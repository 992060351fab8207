package com.gardatro.sdk.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.gardatro.sdk.GardaTroConstant;

/**
 * Base of the module's screens: no title bar, and the server addresses read from the manifest.
 */
public class GardaTroBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        GardaTroConstant.init(this);
    }
}
