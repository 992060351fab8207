/*
 * Builds a new channel instance on each call. TYPE_HANDWORK_REMITTANCE has no case, so create
 * returns null for it, and callers must check the result before using it.
 */
package com.talvinix.vvsdk.pay;

public class PayChannelFactory {

	public static PayChannel create(PayType type) {
		PayChannel payChannel = null;
		switch (type) {
			case TYPE_ZFB:
				payChannel = new AliPay();
				break;
			case TYPE_WEIXIN_H5:
				payChannel = new PayWeiXinH5();
				break;
			case TYPE_BLACK_BEAN:
				payChannel = new BlackBeanPay();
				break;
			case TYPE_WEIFUTONG_WEIXIN:
				payChannel = new WeifutongWeixinPay();
				break;
		}

		return payChannel;
	}
}
