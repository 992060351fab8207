package com.bririrex.game;

import android.app.Activity;
import android.app.ProgressDialog;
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

	/** Shows the framework's progress dialog until the server answer reaches the callback. */
	public void start(final Activity activity, SGResult fallbackResult, final SGCallBackInf callback) {
		final ProgressDialog dialog = new ProgressDialog(activity);
		common.showProgress(activity, dialog, "server login");
		common.serverCallback = new SGCallBackInf() {
			@Override
			public void onComplete(SGResult result) {
				common.showProgress(activity, dialog, null);
				callback.onComplete(result);
			}
		};
		attempt(fallbackResult);
	}

	void attempt(SGResult fallbackResult) {
		Bundle bundle = new Bundle();
		SGResult result = source.query(bundle);
		new ServerLoginCallback(this, result, bundle, fallbackResult).run();
	}
}
