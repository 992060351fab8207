package com.bririrex.game.interf;

import com.bririrex.game.model.SGResult;

/**
 * Stand-in for the SG framework's plain result callback (init and server selection).
 */
public interface SGCallBackInf {
	void onComplete(SGResult result);
}
