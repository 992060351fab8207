/*
 * Singleton charger for the channel: fixed-price payments go to VALROVANWrapper.payFixed. Unfixed
 * payments are answered at once through the pay callback with code -990000, without calling the
 * SDK. getChannelPayParams gives null.
 */
package com.bririrex.game;

import android.content.Context;

import com.bririrex.game.model.SGPayParam;
import com.bririrex.game.model.SGResult;

public class VALROVANCharger extends SGChargerCommon {
	private static VALROVANCharger uniqueInstance = null;

	public static VALROVANCharger instance() {
		if (uniqueInstance == null) {
			uniqueInstance = new VALROVANCharger();
		}
		return uniqueInstance;
	}

	@Override
	public String getChannelPayParams(SGPayParam sgPayParam) {
		return null;
	}

	@Override
	public void payUnFixed(Context act, SGPayParam param) {
		param.getPayCallback().onPay(
				new SGResult(-990000,
						"\u65b9\u6cd5\u672a\u5b9a\u4e49",
						"\u65b9\u6cd5\u672a\u5b9a\u4e49"));
	}

	@Override
	public void payFixed(Context act,
			SGPayParam param
	) {
		VALROVANWrapper.instance().payFixed(act, param);
	}
}
