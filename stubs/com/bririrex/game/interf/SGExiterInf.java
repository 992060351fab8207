package com.bririrex.game.interf;

import android.app.Activity;

/**
 * Stand-in for the SG framework's exit contract that a channel plug-in implements.
 */
public interface SGExiterInf {
	void exit(Activity activity, SGExitCallbackInf callBack);

	boolean has3rdExitView(Activity act);
}
