package com.bririrex.game;

import com.bririrex.game.model.SGResult;

/**
 * Stand-in for the SG framework's server-login retry: asks the flow for the server once more.
 */
final class LoginRetryTask implements Runnable {
	private final ServerLoginCallback callback;
	private final SGResult fallbackResult;

	LoginRetryTask(ServerLoginCallback callback, SGResult fallbackResult) {
		this.callback = callback;
		this.fallbackResult = fallbackResult;
	}

	@Override
	public void run() {
		callback.flow.attempt(fallbackResult);
	}
}
