package com.bririrex.game;

import android.app.Activity;
import android.content.Intent;

import com.bririrex.game.utils.SGLog;

/**
 * Stand-in for the SG framework's activity-stub base: the lifecycle hooks a channel plug-in
 * overrides. The framework's own part is only to note each call.
 */
public class SGActivityStubBase {
	public void onCreate(Activity activity) {
		SGLog.e("onCreate " + activity);
	}

	public void onStart(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
		SGLog.e("onDestroy " + activity);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onConfigurationChanged(Activity activity) {
	}
}
