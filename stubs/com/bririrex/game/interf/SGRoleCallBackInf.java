package com.bririrex.game.interf;

import com.bririrex.game.model.SGResult;

/**
 * Stand-in for the SG framework's role callback, answered to the game.
 */
public interface SGRoleCallBackInf {
	void onCreate(SGResult result);

	void onUpgrade(SGResult result);
}
