package com.bririrex.game.interf;

import com.bririrex.game.model.SGResult;

/**
 * Stand-in for the SG framework's pay callback, answered to the game.
 */
public interface SGPayCallBackInf {
	void onPay(SGResult result);
}
