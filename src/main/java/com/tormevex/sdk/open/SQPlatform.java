/*
 * A singleton entry point that checks each game call, makes sure a platform is chosen, and then
 * hands the call to an SdkApi implementation. The platform is chosen once, from an explicit flag
 * passed to defaultSdk(int) or from the SQ_PLATFORM_FLAG manifest meta-data, and is kept in
 * SdkConfig and curPlatformFlag. Most calls are posted to the main thread. initSdk must start the
 * SDK service first: until hasInit() reports it started, pay, submitRoleData, logout and the two
 * center screens return without doing anything.
 */
package com.tormevex.sdk.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.core.SdkApi;
import com.talvinix.vvsdk.core.SdkImpl;
import com.talvinix.vvsdk.core.SessionManager;
import com.talvinix.vvsdk.event.SDKEventReceiver;
import com.talvinix.vvsdk.open.SDKParams;
import com.talvinix.vvsdk.open.UserExtraData;
import com.talvinix.vvsdk.ui.activity.AtyMLH5;
import com.talvinix.vvsdk.ui.activity.AtyUserCenter;
import com.talvinix.vvsdk.util.AppHelper;
import com.talvinix.vvsdk.util.CrashHandler;
import com.talvinix.vvsdk.util.DeviceInfo;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.MainThread;
import com.talvinix.vvsdk.util.ToastUtil;
import com.tormevex.sdk.platform.PlatformFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SQPlatform {
	/**
	 * Flag values passed to defaultSdk(int) or written as the SQ_PLATFORM_FLAG meta-data number;
	 * each value is handed unchanged to PlatformFactory.create.
	 */
	public static final int PLATFORM_VV = 0;

	public static final int PLATFORM_5UWAN = 1;

	public static final int PLATFORM_9CSY = 2;

	public static final int PLATFORM_25VS = 3;

	public static final int PLATFORM_PYWAN = 4;

	public static final int PLATFORM_83YXW = 5;

	public static final int PLATFORM_87YXW = 6;

	public static final int PLATFORM_93SY = 7;

	public static final int PLATFORM_137GAME = 8;

	public static final int PLATFORM_168 = 9;

	public static final int PLATFORM_200SY = 10;

	public static final int PLATFORM_251GAME = 11;

	public static final int PLATFORM_718YX = 12;

	public static final int PLATFORM_917YOUXI = 13;

	public static final int PLATFORM_1766YOU = 14;

	public static final int PLATFORM_1799K = 15;

	public static final int PLATFORM_5266 = 16;

	public static final int PLATFORM_8000YX = 17;

	public static final int PLATFORM_BQWAN = 18;

	public static final int PLATFORM_C2WX = 19;

	public static final int PLATFORM_JUYOU8 = 20;

	public static final int PLATFORM_339SY = 21;

	public static final int PLATFORM_153WAN = 22;

	public static final int PLATFORM_780yx = 23;

	public static final int PLATFORM_631yx = 24;

	public static final int PLATFORM_439SY = 25;

	public static final int PLATFORM_755SY = 26;

	public static final int PLATFORM_811SY = 27;

	public static final int PLATFORM_975SY = 28;

	public static final int PLATFORM_455SY = 29;

	/**
	 * 初始化时，共享的平台
	 * */
	private static Integer curPlatformFlag = null;

	/**
	 * Created eagerly, so both defaultSdk overloads always return this same object.
	 */
	private static final SQPlatform instance = new SQPlatform();

	/**
	 * Synchronized so receivers can be added and removed from any thread; duplicates are allowed,
	 * and List.remove drops only the first match.
	 */
	private List<SDKEventReceiver> listSdkEventReceivers = Collections.synchronizedList(new ArrayList<SDKEventReceiver>());

	/**
	 * Every public call is delegated to this object.
	 */
	SdkApi sdkImpl = new SdkImpl();

	private SQPlatform() {
	}

	public synchronized static SQPlatform defaultSdk() {
		return instance;
	}

	/**
	 * The flag only counts if no platform info is set yet; a later call with another flag changes
	 * nothing and still returns the instance.
	 */
	public synchronized static SQPlatform defaultSdk(int platformFlag) {
		initSpecificPlatform(platformFlag);
		return instance;
	}

	/**
	 * @category 获取当前使用的平台
	 * @return Integer
	 * */
	public static Integer getCurPlatformFlag() {
		// Stays null until a platform has been chosen by either initSpecificPlatform overload.
		return curPlatformFlag;
	}

	/**
	 * @category 根据平台标记初始化指定的平台
	 * */
	private static void initSpecificPlatform(int platformFlag) {
		// The first selection wins, and curPlatformFlag is left as it was.
		if (SdkConfig.getPlatformInfo() != null) {
			return;
		}

		SdkConfig.setPlatformInfo(PlatformFactory.create(platformFlag));
		curPlatformFlag = platformFlag;
	}

	/**
	 * Returns true when platform info is already set. Otherwise it builds the info from
	 * curPlatformFlag, or from the manifest if no flag was given, and returns false if nothing
	 * usable results.
	 */
	private static boolean initSpecificPlatform(Activity activity) {
		if (SdkConfig.getPlatformInfo() != null) {
			return true;
		}

		if (curPlatformFlag == null) {
			// AppContext is set up before the meta-data lookup and the toast, which may both
			// depend on it.
			AppContext.init(activity);
			String sPlatformFlag = AppHelper.getMetaData(activity, "SQ_PLATFORM_FLAG");
			if (TextUtils.isEmpty(sPlatformFlag)) {
				ToastUtil.show("SQ_PLATFORM_FLAG没有配置!!!");
				return false;
			}

			// Integer.valueOf throws NumberFormatException if the meta-data is not a decimal
			// integer, e.g. "7" works but "seven" throws.
			curPlatformFlag = Integer.valueOf(sPlatformFlag);
		}

		// PlatformFactory may return null for an unknown flag, so the result is checked again
		// below.
		SdkConfig.setPlatformInfo(PlatformFactory.create(curPlatformFlag));
		if (SdkConfig.getPlatformInfo() == null) {
			return false;
		}

		return true;
	}

	/**
	 * 注册事件接收器
	 */
	public void registerSDKEventReceiver(SDKEventReceiver receiver) {
		if (receiver != null) {
			listSdkEventReceivers.add(receiver);
		}
	}

	/**
	 * 取消注册事件接收器
	 */
	public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
		if (receiver != null) {
			listSdkEventReceivers.remove(receiver);
			// detach() runs even if the receiver was never registered.
			receiver.detach();
		}
	}

	/**
	 * 初始化接口<br/>
	 * Activity 不可为空<br/>
	 */
	public void initSdk(final Activity activity, final SDKParams params) {
		if (!isActivityNotNull(activity)) {
			return;
		}

		if (!initSpecificPlatform(activity)) {
			return;
		}

		// 在主线程调用时，改在新线程中初始化
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// The caller returns before init ends, so hasInit() may still be false for calls made
			// right after.
			new Thread() {
				@Override
				public void run() {
					sdkImpl.init(activity, params);
				}
			}.start();
		} else {
			// Off the main thread, init blocks the caller until it finishes.
			sdkImpl.init(activity, params);
		}
	}

	/**
	 * 登录接口<br/>
	 * Activity 不可为空<br/>
	 */
	public void login(final Activity activity, final SDKParams params) {
		if (!isActivityNotNull(activity)) {
			return;
		}

		if (!initSpecificPlatform(activity)) {
			return;
		}

		MainThread.post(new Runnable() {
			@Override
			public void run() {
				// The SDKParams wrapper is built when the runnable runs, not when login is called.
				sdkImpl.login(activity, new SDKParams(params));
			}
		});
	}

	/**
	 * 支付接口<br/>
	 * Activity 与 params 不可为空<br/>
	 */
	public void pay(final Activity activity, final SDKParams params) {
		if (!isActivityNotNull(activity)) {
			return;
		}

		// This runs before the params check, so a call made before init returns quietly even with
		// empty params.
		if (!hasInit()) {
			return;
		}

		if (params == null || params.isEmpty()) {
			// Unlike the other checks, empty or null params throw instead of returning.
			throw new IllegalArgumentException("sdkParams不能为空");
		}

		if (!initSpecificPlatform(activity)) {
			return;
		}

		MainThread.post(new Runnable() {
			@Override
			public void run() {
				sdkImpl.pay(activity, new SDKParams(params));
			}
		});

	}

	/**
	 * 提交角色数据<br/>
	 * Activity 与 params 不可为空<br/>
	 */
	public void submitRoleData(final Activity activity, final SDKParams params) {

		if (!isActivityNotNull(activity)) {
			return;
		}

		if (!hasInit()) {
			return;
		}

		if (params == null || params.isEmpty()) {
			throw new IllegalArgumentException("sdkParams不能为空");
		}

		if (!initSpecificPlatform(activity)) {
			return;
		}

		// Runs on the caller's thread, not posted; any exception is saved through CrashHandler
		// rather than passed on.
		try {
			sdkImpl.submitRoleData(activity, new SDKParams(params));
		} catch (Exception e) {
			CrashHandler.getInstance().saveCrashInfo(e);
		}
	}

	public void onRoleEnter(Activity activity, SDKParams sdkParams) {
		SDKParams params = new SDKParams(sdkParams);
		UserExtraData extraData = params.get("EXTRA_INFO", null);
		if (extraData != null) {
			// Role entry is tagged 2, level-up 3 and exit 4; without an EXTRA_INFO object nothing
			// is submitted.
			extraData.setDataType(2);
			submitRoleData(activity, sdkParams);
		} else {
			Logger.info("提交角色数据: null");
		}

	}

	public void onRoleLevelUp(Activity activity, SDKParams sdkParams) {
		SDKParams params = new SDKParams(sdkParams);
		UserExtraData extraData = params.get("EXTRA_INFO", null);
		if (extraData != null) {
			extraData.setDataType(3);
			submitRoleData(activity, sdkParams);
		} else {
			Logger.info("提交角色数据: null");
		}
	}

	public void onRoleExit(Activity activity, SDKParams sdkParams) {
		SDKParams params = new SDKParams(sdkParams);
		UserExtraData extraData = params.get("EXTRA_INFO", null);
		if (extraData != null) {
			extraData.setDataType(4);
			submitRoleData(activity, sdkParams);
		} else {
			Logger.info("提交角色数据: null");
		}
	}

	/**
	 * 登出接口<br/>
	 * Activity 不可为空<br/>
	 */
	public void logout(final Activity activity, final SDKParams params) {

		if (!isActivityNotNull(activity)) {
			return;
		}

		if (!hasInit()) {
			return;
		}

		if (!initSpecificPlatform(activity)) {
			return;
		}

		MainThread.post(new Runnable() {
			@Override
			public void run() {
				sdkImpl.logout(activity, new SDKParams(params));
			}
		});

		// Called right after posting, without waiting for the posted logout to run.
		SessionManager.getInstance().onLogout();
	}

	/**
	 * 退出接口<br/>
	 * Activity 不可为空<br/>
	 */
	public void exit(final Activity activity, final SDKParams params) {

		if (!isActivityNotNull(activity)) {
			return;
		}

		if (!initSpecificPlatform(activity)) {
			return;
		}

		MainThread.post(new Runnable() {
			@Override
			public void run() {
				sdkImpl.exit(activity, new SDKParams(params));
			}
		});

	}

	public void showUserCenter(Activity activity) {

		if (!isActivityNotNull(activity)) {
			return;
		}

		if (!hasInit()) {
			ToastUtil.showLong("SDK未初始化完成!");
			return;
		}
		// Both the login and the init check show a toast, so the user sees why nothing opened.
		if (!AccountManager.isLoggedIn()) {
			ToastUtil.showLong("请先登录");
			return;
		}

		if (!initSpecificPlatform(activity)) {
			return;
		}

		// Sets AppContext to this activity again before the screen opens.
		AppContext.init(activity);

		// 显示用户中心
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				AtyUserCenter.start(activity);
				// Runs after the activity start is requested, on the main thread.
				SessionManager.getInstance().onUserCenterShown();
			}
		});
	}

	public void devTestMethod(Activity activity) {
		DeviceInfo.logDeviceInfo();
	}

	/**
	 * Walks the tree depth first and logs every file path.
	 */
	private void printAllFile(File file) {
		if (file.isFile()) {
			Logger.error("file:" + file.getAbsolutePath());
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			// listFiles returns null when a directory cannot be read; that directory is logged as
			// having no children.
			if (files == null) {
				Logger.error("dir:" + file.getAbsolutePath() + " child 0");
			} else {
				for (File f : files) {
					printAllFile(f);
				}
			}
		}
	}

	/**
	 * 申请权限
	 */
	public void requestSDKPermission(final Activity activity) {

		// Only the platform selection is checked before the permission request is posted.
		if (!initSpecificPlatform(activity)) {
			return;
		}

		MainThread.post(new Runnable() {
			@Override
			public void run() {
				sdkImpl.requestPermissions(activity);
			}
		});
	}

	/**
	 * 客服功能
	 */
	public void showServiceCenter(final Activity activity) {
		if (!isActivityNotNull(activity)) {
			return;
		}

		if (!hasInit()) {
			ToastUtil.showLong("SDK未初始化完成!");
			return;
		}
		if (!AccountManager.isLoggedIn()) {
			ToastUtil.showLong("请先登录");
			return;
		}

		if (!initSpecificPlatform(activity)) {
			return;
		}

		if (!initSpecificPlatform(activity)) {
			return;
		}

		AppContext.init(activity);

		MainThread.post(new Runnable() {
			@Override
			public void run() {

				// The URL is read when the runnable runs, then opened in the H5 screen with mode
				// 4.
				String url = SdkConfig.getServiceEndpoint();
				AtyMLH5.start(activity, 4, url);

			}
		});
	}

	public void onRequestPermissionResult(final Activity activity, final int requestCode,
			final String[] permissions, final int[] grantResults) {
		// Posted like the other calls, so the result reaches sdkImpl on the main thread.
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				sdkImpl.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
			}
		});
	}

	/**
	 * 目前不支持此方法
	 */
	public void onNewIntent(Intent intent) {

	}

	private boolean isActivityNotNull(Activity activity) {
		if (activity == null) {
			ToastUtil.show("Sdk: Activity参数不能为null");
			return false;
		}
		return true;
	}

	private boolean hasInit() {
		// True once SdkConfig reports the service started, which the init path is expected to set.
		return SdkConfig.isServiceStarted();
	}
}
