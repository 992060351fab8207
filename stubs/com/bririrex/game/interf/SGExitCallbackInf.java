package com.bririrex.game.interf;

/**
 * Stand-in for the SG framework's exit callback, answered to the game.
 */
public interface SGExitCallbackInf {
	void onNo3rdExiterProvide();

	void onExit();
}
