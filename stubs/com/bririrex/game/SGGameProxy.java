package com.bririrex.game;

/**
 * Stand-in for the SG framework's game proxy: the one object the game talks to.
 */
public class SGGameProxy extends SGGameProxyCommon {
	private static SGGameProxy instance;

	public static synchronized SGGameProxy instance() {
		if (instance == null) {
			instance = new SGGameProxy();
		}
		return instance;
	}
}
