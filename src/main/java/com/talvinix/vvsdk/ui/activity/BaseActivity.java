/*
 * Common base for the SDK's activities: it fixes the orientation from SdkConfig, removes the title
 * bar, turns off the finish animation and logs each lifecycle step with the subclass name.
 */
package com.talvinix.vvsdk.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.util.Logger;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("---------" + getClass().getSimpleName() + " onCreate()");
        // Applied in every subclass's onCreate, before the subclass sets its content.
        setRequestedOrientation(SdkConfig.isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // requestWindowFeature must run before setContentView, which subclasses such as
        // AtyUserCenter call only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 取消动画
     */
    @Override
    public void finish() {
        super.finish();
        // Zero for both animations, applied right after finish.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("-----生命周期----" + getClass().getSimpleName() + " onResume()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info("-----生命周期----" + getClass().getSimpleName() + " onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info("-----生命周期----" + getClass().getSimpleName() + " onStop()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info("----生命周期-----" + getClass().getSimpleName() + " onPause()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info("-----生命周期----" + getClass().getSimpleName() + " onDestroy()");
    }
}
