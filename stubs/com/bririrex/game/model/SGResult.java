/*
 * Holds a fixed code, message and data; isOK is true only for code 1000.
 */
package com.bririrex.game.model;

/**
 * Stand-in for the SG framework's result type: a code (1000 is success), a message and data.
 */
public class SGResult {
	public static final int CODE_SUCC = 1000;

	public static final SGResult succ = new SGResult(CODE_SUCC, "succ", "");

	public static final SGResult unknown = new SGResult(-1, "unknown", "");

	private final int code;
	private final String msg;
	private final String data;

	public SGResult(int code, String msg, String data) {
		this.code = code;
		this.msg = msg;
		this.data = data;
	}

	public static SGResult withCodeMsg(int code, String msg) {
		return new SGResult(code, msg, msg);
	}

	public boolean isOK() {
		return code == CODE_SUCC;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		return "SGResult{code=" + code + ", msg=" + msg + "}";
	}
}
