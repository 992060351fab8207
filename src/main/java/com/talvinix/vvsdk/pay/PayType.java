/*
 * Payment methods that PayChannelFactory turns into channels, for every value except
 * TYPE_HANDWORK_REMITTANCE.
 */
package com.talvinix.vvsdk.pay;

public enum PayType {

	TYPE_WEIFUTONG_WEIXIN,
	TYPE_WEIXIN_H5,

	TYPE_ZFB,

	TYPE_HANDWORK_REMITTANCE,

	TYPE_BLACK_BEAN,
}
