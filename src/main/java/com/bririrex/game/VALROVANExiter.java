package com.bririrex.game;

import android.app.Activity;

import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;
import com.bririrex.game.interf.SGExitCallbackInf;
import com.bririrex.game.interf.SGExiterInf;

/**
 * Hands exit to ValroVanSdk and maps its two outcomes: onGameExit goes to onNo3rdExiterProvide,
 * and onChannelExit goes to onExit.
 */
public class VALROVANExiter implements SGExiterInf {
	@Override
	public void exit(Activity activity, final SGExitCallbackInf callBack) {
		ValroVanSdk.getInstance(activity).valroVanExit(activity,
				new CallbackHandler.OnExitListener() {
					@Override
					public void onGameExit() {
						callBack.onNo3rdExiterProvide();
					}

					@Override
					public void onChannelExit() {
						callBack.onExit();
					}
				});
	}

	@Override
	public boolean has3rdExitView(Activity act) {
		return false;
	}
}
