package com.bririrex.game.interf;

import com.bririrex.game.model.SGResult;

/**
 * Stand-in for the SG framework's user listener: the game's side of login and logout results.
 */
public interface SGUserListenerInf {
	void onLogin(SGResult result);

	void onLogout(SGResult result);
}
