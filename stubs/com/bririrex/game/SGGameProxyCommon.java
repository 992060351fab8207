package com.bririrex.game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bririrex.game.interf.SGCallBackInf;
import com.bririrex.game.interf.SGExitCallbackInf;
import com.bririrex.game.interf.SGExiterInf;
import com.bririrex.game.interf.SGUserListenerInf;
import com.bririrex.game.interf.SGUserManagerInf;
import com.bririrex.game.model.SGPayParam;
import com.bririrex.game.model.SGRoleParam;

import java.util.HashMap;
import java.util.Properties;

/**
 * Stand-in for the SG game-aggregator framework (a host program no registry serves). It does the
 * host's part only: it holds the properties and the role map, creates the channel plug-in's
 * classes and calls them, and hands the plug-in's results to the game's callbacks.
 */
public class SGGameProxyCommon {
	static final int MSG_PROGRESS_SHOW = 1;
	static final int MSG_PROGRESS_HIDE = 0;

	public Object userManager;
	public String platform;
	public String server;
	public String serverIp;
	public Properties mProperties = new Properties();
	public int retryCount;
	public Handler mHandler = new Handler(Looper.getMainLooper());
	public SGCallBackInf serverCallback;

	private SGActivityStubBase activityStub;
	private SGChargerCommon charger;
	private SGExiterInf exiter;
	private SGCallBackInf initCallback;
	private HashMap<String, String> roleMap;

	/**
	 * Loads the channel plug-in, hands it the game's user listener and starts it; the plug-in's
	 * onCreate runs its init, whose result reaches initCallback.
	 */
	public void init(Activity activity, Properties properties, SGCallBackInf initCallback,
			SGUserListenerInf userListener) {
		mProperties = properties;
		this.initCallback = initCallback;
		activityStub = VALROVANActivityStubImpl.instance();
		userManager = VALROVANUserManagerImpl.instance();
		charger = VALROVANCharger.instance();
		exiter = new VALROVANExiter();
		((SGUserManagerInf) userManager).setUserListener(activity, userListener);
		activityStub.onCreate(activity);
	}

	public void initCallBack(com.bririrex.game.model.SGResult result) {
		if (initCallback != null) {
			initCallback.onComplete(result);
		}
	}

	public void onStart(Activity activity) {
		activityStub.onStart(activity);
	}

	public void onRestart(Activity activity) {
		activityStub.onRestart(activity);
	}

	public void onResume(Activity activity) {
		activityStub.onResume(activity);
	}

	public void onPause(Activity activity) {
		activityStub.onPause(activity);
	}

	public void onStop(Activity activity) {
		activityStub.onStop(activity);
	}

	public void onDestroy(Activity activity) {
		activityStub.onDestroy(activity);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		activityStub.onActivityResult(activity, requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
		activityStub.onNewIntent(intent);
	}

	public void onConfigurationChanged(Activity activity) {
		activityStub.onConfigurationChanged(activity);
	}

	public void login(Activity activity) {
		((SGUserManagerInf) userManager).login(activity, new Bundle());
	}

	public void logout(Activity activity) {
		((SGUserManagerInf) userManager).logout(activity, new Bundle());
	}

	/** The account change runs after the current message, as the framework defers it. */
	public void changeAccount(Activity activity) {
		mHandler.post(new ChangeAccountTask(this, activity, new Bundle()));
	}

	public void roleCreate(Activity activity, SGRoleParam param) {
		roleMap = new HashMap<String, String>();
		roleMap.put("roleId", param.getRoleId());
		roleMap.put("roleName", param.getRoleName());
		roleMap.put("zoneId", param.getServerId());
		roleMap.put("zoneName", param.getServerName());
		roleMap.put("roleCreateTime", String.valueOf(param.getCreateTime()));
		((SGUserManagerInf) userManager).roleCreate(activity, param);
	}

	public void roleUpgrade(Activity activity, SGRoleParam param) {
		((SGUserManagerInf) userManager).roleUpgrade(activity, param);
	}

	/** Entering the game with a role records it as the current role, created earlier or not. */
	public void submitExtendData(Activity activity, Bundle bundle) {
		String createTime = roleMap == null ? "" : roleMap.get("roleCreateTime");
		roleMap = new HashMap<String, String>();
		roleMap.put("roleId", bundle.getString("roleId"));
		roleMap.put("roleName", bundle.getString("roleName"));
		roleMap.put("zoneId", bundle.getString("zoneId"));
		roleMap.put("zoneName", bundle.getString("zoneName"));
		roleMap.put("roleCreateTime", bundle.getString("roleCreateTime", createTime));
		((SGUserManagerInf) userManager).submitExtendData(activity, bundle);
	}

	public void payFixed(Activity activity, SGPayParam param) {
		charger.payFixed(activity, param);
	}

	public void payUnFixed(Activity activity, SGPayParam param) {
		charger.payUnFixed(activity, param);
	}

	public void exit(Activity activity, SGExitCallbackInf callBack) {
		exiter.exit(activity, callBack);
	}

	public HashMap<String, String> getRoleMap() {
		return roleMap;
	}

	/** The login result the game receives: the plug-in's bundle as JSON text. */
	public String getLoginSuccString(Bundle bundle) {
		org.json.JSONObject json = new org.json.JSONObject();
		try {
			for (String key : bundle.keySet()) {
				json.put(key, bundle.get(key));
			}
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** Shows a progress message; null hides it. Runs through a ProgressHandler on this thread. */
	public void showProgress(Context context, ProgressDialog dialog, String text) {
		ProgressHandler handler = new ProgressHandler(this, context, dialog);
		handler.sendMessage(handler.obtainMessage(text == null ? MSG_PROGRESS_HIDE : MSG_PROGRESS_SHOW, text));
	}

	static void handleProgressMessage(Context context, ProgressDialog dialog, Message message) {
		if (message.what == MSG_PROGRESS_SHOW) {
			dialog.setMessage((String) message.obj);
			dialog.show();
		} else if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** A server login that succeeded ends the run of failures. */
	static void resetRetryCount(SGGameProxyCommon common) {
		common.retryCount = 0;
	}
}
