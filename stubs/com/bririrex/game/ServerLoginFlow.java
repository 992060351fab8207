package com.bririrex.game;

import android.os.Bundle;

import com.bririrex.game.interf.SGCallBackInf;
import com.bririrex.game.model.SGResult;

/**
 * Stand-in for the SG framework's server-login flow: asks the game's server source for a server
 * and hands the answer to ServerLoginCallback, which picks the server or schedules a retry.
 */
public class ServerLoginFlow {
	/** Where the server answer comes from: fills the bundle (platform, server, ip) and returns the result. */
	public interface ServerSource {
		SGResult query(Bundle out);
	}

	final SGGameProxyCommon common;
	private final ServerSource source;

	public ServerLoginFlow(SGGameProxyCommon common, ServerSource source) {
		this.common = common;
		this.source = source;
	}

	public void start(SGResult fallbackResult, SGCallBackInf callback) {
		common.serverCallback = callback;
		attempt(fallbackResult);
	}

	void attempt(SGResult fallbackResult) {
		Bundle bundle = new Bundle();
		SGResult result = source.query(bundle);
		new ServerLoginCallback(this, result, bundle, fallbackResult).run();
	}
}
