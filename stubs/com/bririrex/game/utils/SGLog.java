package com.bririrex.game.utils;

import android.util.Log;

/**
 * Stand-in for the SG framework's logger.
 */
public class SGLog {
	public static void e(String msg) {
		Log.e("SG", msg);
	}
}
