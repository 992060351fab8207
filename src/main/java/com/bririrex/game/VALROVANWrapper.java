/*
 * init stores the main activity, builds an AppInfo from the appid and appsecret properties, and
 * starts ValroVanSdk. The init outcome goes to SGGameProxy.initCallBack as succ or unknown.
 * payFixed combines the pay parameter, the role map and the shared role level into an SDK charge,
 * while login and logout pass straight to the SDK.
 */
package com.bririrex.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.PayResult;
import com.bririrex.game.interf.SGPayCallBackInf;
import com.bririrex.game.model.SGPayParam;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.model.SGVar;
import com.bririrex.game.utils.SGLog;

import java.util.HashMap;

/**
 * Connects the ValroVanSdk init, login, charge and logout calls to the game proxy and listener
 * callbacks.
 */
public class VALROVANWrapper {

	private static VALROVANWrapper uniqueInstance = null; // 唯一实例对象

	public static VALROVANWrapper instance() {
		if (uniqueInstance == null) {
			uniqueInstance = new VALROVANWrapper();
		}
		return uniqueInstance;
	}

	private Activity mainActivity = null;

	void init(Activity act) {
		mainActivity = act;
		int ori = SGVar.orientation;
		switch (ori) {
		default:
			break;
		}

		// Missing properties yield null values, which are passed to AppInfo as they are.
		String appid = SGGameProxy.instance().mProperties
				.getProperty("appid");
		String appsecret = SGGameProxy.instance().mProperties
				.getProperty("appsecret");
		AppInfo appInfo = new AppInfo();
		appInfo.setAppId(appid);
		appInfo.setAppSeceret(appsecret);
		ValroVanSdk.getInstance(act).valroVanInit(act, appInfo, new CallbackHandler.OnInitListener() {
			@Override
			public void onSuccess() {
				SGGameProxy.instance().initCallBack(SGResult.succ);

				// 登陆
				CallbackHandler.setOnUserListener(new CallbackHandler.OnUserListener() {
					@Override
					public void onLoginSuccess(String account, String uid,
							String token) {
						Bundle bundle = new Bundle();
						bundle.putString("uid", uid);
						bundle.putString("account", account);
						// Every "+" in the token becomes the marker text, e.g. "a+b" turns into
						// "agardaTroSPRb".
						bundle.putString("token", token.replace("+", "gardaTroSPR"));
						// The bundle with uid, account and the rewritten token becomes the login
						// string, used as both message fields of the success result.
						String loginStr = SGGameProxy.instance()
								.getLoginSuccString(bundle);
						final SGResult succResult = new SGResult(
								SGResult.CODE_SUCC, loginStr, loginStr);
						if (VALROVANUserManagerImpl.userListener != null)
							VALROVANUserManagerImpl.userListener.onLogin(succResult);
					}

					@Override
					public void onLogout() {
						if (VALROVANUserManagerImpl.userListener != null)
							VALROVANUserManagerImpl.userListener.onLogout(SGResult.succ);
					}

					@Override
					public void onLoginFailure(int errorCode, String errorMsg) {
						SGLog.e("====login-===f:"+errorMsg+" "+errorCode);
						// The SDK error code and text go only to the log; the listener just gets
						// SGResult.unknown.
						if (VALROVANUserManagerImpl.userListener != null)
							VALROVANUserManagerImpl.userListener.onLogin(SGResult.unknown);
					}
				});
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				SGLog.e("===init==f");
				SGGameProxy.instance().initCallBack(SGResult.unknown);
			}
		});
	}

	/**
	 * context must be an Activity, or the casts below throw ClassCastException.
	 */
	public void payFixed(Context context, SGPayParam sgPayParam) {
		String productName = sgPayParam.getItemName();
		String fixedProductNo = sgPayParam.getOrderId();
		final SGPayCallBackInf payCallback = sgPayParam.getPayCallback();
		// The price is the money's RMB-fen value as a long, matching the SDK argument marked as
		// the price in fen.
		long price = sgPayParam.getMoney().valueOfRMBFen().longValue();

		HashMap<String, String> roleMap = SGGameProxy.instance().getRoleMap();
		// Without a role map no charge starts and payCallback is answered at once.
		if (roleMap == null) {
			payCallback.onPay(SGResult.unknown);
		} else {
			// The order id is passed twice, as the order number and again as the last string
			// argument; the level comes from VALROVANUserManagerImpl.roleLevel.
			ValroVanSdk.getInstance((Activity) context).valroVanCharge(
					(Activity) context,
					fixedProductNo, // 订单号
					productName, 	// 商品name
					price, 			// 商品的价格（分）
					
					roleMap.get("zoneId"), 			// 服务器id
					roleMap.get("roleName"),// 角色名称
					VALROVANUserManagerImpl.roleLevel,
					true,
					fixedProductNo,
					new CallbackHandler.OnChargeListener() {

						// The SDK outcome maps to SGResult.succ on success and to SGResult.unknown
						// on any failure, whatever its code.
						@Override
						public void onSuccess(PayResult payResult) {
							payCallback.onPay(SGResult.succ);
						}

						@Override
						public void onFailure(int errorCode, String errorMsg) {
							payCallback.onPay(SGResult.unknown);
						}

					});
		}
	}

	/**
	 * The bundle is not used; the SDK shows its own login.
	 */
	public void login(Activity activity, Bundle bundle) {
		ValroVanSdk.getInstance(activity).valroVanLogin(activity);
	}

	public void logout(Activity activity, Bundle bundle) {
		ValroVanSdk.getInstance(activity).valroVanLogout(activity);
	}

}
