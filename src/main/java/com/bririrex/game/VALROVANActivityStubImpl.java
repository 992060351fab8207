/*
 * Lazily created singleton stub that passes the host activity's lifecycle on to ValroVanSdk. On
 * creation it also starts VALROVANWrapper.init, which sets up the SDK and its login listener. The
 * activity seen in onCreate is remembered, so onNewIntent, which receives no activity, can still
 * look up the SDK instance.
 */
package com.bririrex.game;

import android.app.Activity;
import android.content.Intent;

import com.valrovan.sdk.open.ValroVanSdk;

/**
 * Forwards each activity lifecycle event to the base class first, then to the ValroVanSdk instance
 * for that activity.
 */
public class VALROVANActivityStubImpl extends SGActivityStubBase {

	private static VALROVANActivityStubImpl uniqueInstance = null;

	public static VALROVANActivityStubImpl instance() {
		if (uniqueInstance == null) {
			uniqueInstance = new VALROVANActivityStubImpl();
		}
		return uniqueInstance;
	}

	/**
	 * Set only by onCreate; until then it is null and onNewIntent skips the SDK call.
	 */
	private Activity activity = null;

	@Override
	public void onCreate(Activity act) {
		super.onCreate(act);
		activity = act;
		ValroVanSdk.getInstance(act).onCreate(act);
		// The SDK sees onCreate before the wrapper calls valroVanInit.
		VALROVANWrapper.instance().init(act);
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		ValroVanSdk.getInstance(activity).onResume(activity);
	}

	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
		ValroVanSdk.getInstance(activity).onStop(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		super.onRestart(activity);
		ValroVanSdk.getInstance(activity).onRestart(activity);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(activity, requestCode, resultCode, data);
		// The SDK gets only the request code, result code and data; the activity is used just to
		// look up the SDK instance.
		ValroVanSdk.getInstance(activity).onActivityResult(requestCode,
				resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Before onCreate has run, only the base class sees the new intent.
		if (activity != null) {
			ValroVanSdk.getInstance(activity).onNewIntent(intent);
		}
	}

	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);
		ValroVanSdk.getInstance(activity).onStart(activity);
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		ValroVanSdk.getInstance(activity).onPause(activity);
	}

	@Override
	public void onDestroy(Activity act) {
		super.onDestroy(act);
		ValroVanSdk.getInstance(act).onDestroy(act);
	}

	@Override
	public void onConfigurationChanged(Activity activity) {
		// Only the base class is told; the SDK gets no configuration-change call.
		super.onConfigurationChanged(activity);
	}
}
