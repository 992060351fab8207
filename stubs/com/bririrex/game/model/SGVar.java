package com.bririrex.game.model;

/**
 * Stand-in for the SG framework's global settings of the running channel.
 */
public class SGVar {
	public static int orientation = 0;

	public static String channel = "valrovan";
}
