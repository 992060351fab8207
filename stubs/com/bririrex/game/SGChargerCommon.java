package com.bririrex.game;

import android.content.Context;

import com.bririrex.game.model.SGPayParam;

/**
 * Stand-in for the SG framework's charger base that a channel plug-in extends.
 */
public abstract class SGChargerCommon {
	public abstract String getChannelPayParams(SGPayParam sgPayParam);

	public abstract void payUnFixed(Context act, SGPayParam param);

	public abstract void payFixed(Context act, SGPayParam param);
}
