/*
 * Keeps one pending external "pull" login request and carries it through to a login. A request
 * comes either from a Bundle through handlePullBundle or from an encrypted info file read by
 * loadPullInfoFile. It is held in the shared static pullInfo until cleared. checkPullForActivity
 * runs for each Activity: it reloads the file and drops the request if it matches the logged-in
 * account. It then finishes other activities, fills the login form, shows a dialog, or starts the
 * login. Trustee requests log in through LoginTask, guarded by the loginPending and
 * trusteeRequested flags; self requests open the login/register screen.
 */
package com.talvinix.vvsdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.talvinix.vvsdk.api.param.LoginParam;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.model.PullBean;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.ui.activity.AtyThirdLogin;
import com.talvinix.vvsdk.ui.fragment.FrgLogin;
import com.talvinix.vvsdk.ui.popup.BaseDialog;
import com.talvinix.vvsdk.ui.popup.CommonTipDialog;
import com.talvinix.vvsdk.ui.popup.LoginTask;
import com.talvinix.vvsdk.util.CrashHandler;
import com.talvinix.vvsdk.util.DebugLog;
import com.talvinix.vvsdk.util.DesCipher;
import com.talvinix.vvsdk.util.FileIo;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.MainThread;

import java.io.File;

public class PullLoginManager {
    /**
     * The single pending pull request; null means there is nothing to handle. Each entry point
     * reads it and clearPullInfo/resetPullInfo set it back to null.
     */
    private static PullBean pullInfo = null;

    static Boolean loginPending = false;  // 标记是否有登陆行为发生
    /**
     * Set while a trustee LoginTask is running, so repeated calls to doTrusteePullLogin do nothing
     * until the task completes or a dialog button resets it.
     */
    static boolean trusteeRequested = false;
    /**
     * Each dialog reference is kept so a new dialog is built only when the previous one is gone or
     * no longer showing, which stops identical dialogs from stacking.
     */
    static CommonTipDialog errorDialog = null;
    static CommonTipDialog trusteeAccountDialog = null;
    static CommonTipDialog otherAccountDialog = null;

    /**
     * 解析应用外抛intent,并进行相关拉起处理
     */
    public static synchronized void handlePullBundle(Bundle bundle) {
        Logger.error("bundle: " + bundle);
        if (bundle == null) {
            return;
        }

        // Bundle.getInt returns 0 for a missing key, so 0 means the Bundle carries no pull
        // request.
        int openType = bundle.getInt("openType");
        if (openType == 0) {
            return;
        }

        PullBean bean = new PullBean();
        bean.setOpenType(openType);
        // Each known type needs both of its fields to be non-empty; if one is missing, the request
        // is dropped and any earlier pullInfo is kept.
        if (openType == PullBean.OPEN_TYPE_TRUSTEE) {
            String recipientId = bundle.getString("recipientId");
            String trusteeUserId = bundle.getString("trusteeUserId");
            if (TextUtils.isEmpty(recipientId) || TextUtils.isEmpty(trusteeUserId)) {
                Logger.info("OPEN_TYPE_TRUSTEE 参数缺失!");
                return;
            }
            bean.setRecipientId(recipientId);
            bean.setTrusteeUserId(trusteeUserId);

        } else if (openType == PullBean.OPEN_TYPE_SELF) {
            String phoneNum = bundle.getString("phoneNum");
            String password = bundle.getString("password");
            DebugLog.info("account: " + phoneNum + "  password:******");
            if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(password)) {
                Logger.info("OPEN_TYPE_SELF 参数缺失!");
                return;
            }

            bean.setPhoneNum(phoneNum);
            bean.setPassword(password);
        } else { //ignore
            return;
        }

        DebugLog.info("pull info : " + bean.toString());
        // PullBean.equals does not compare the password, so a repeat pull that differs only in
        // password counts as a duplicate and keeps the existing bean.
        if (pullInfo != null && pullInfo.equals(bean)) {
            Logger.info("pull info repeat, ignore!");
            return;
        }
        pullInfo = bean;
    }

    public static boolean isLoginPending() {
        synchronized (PullLoginManager.class) {
            // A flag left true from an earlier attempt does not count once pullInfo has been
            // cleared.
            return pullInfo != null && loginPending;
        }
    }

    public static boolean isSelfPull() {
        return pullInfo != null && pullInfo.getOpenType() == PullBean.OPEN_TYPE_SELF;
    }

    public static PullBean getPullInfo() {
        return pullInfo;
    }

    /**
     * 重复拉起的判断
     * 如果当前有账号登陆，判断拉起账号是否与当前账号一致
     */
    public static synchronized boolean checkRepeatPull() {

        //加载拉起信息文件
        loadPullInfoFile();

        if (AccountManager.isLoggedIn() && pullInfo != null) {
            boolean repeat = false;
            // Trustee requests are matched by comparing the current account's token with the
            // trustee user id; self requests are matched by phone number.
            if (pullInfo.getOpenType() == PullBean.OPEN_TYPE_TRUSTEE) {
                repeat = AccountManager.getCurrentAccount().getToken().equals(pullInfo.getTrusteeUserId());
            } else if (pullInfo.getOpenType() == PullBean.OPEN_TYPE_SELF) {
                repeat = pullInfo.getPhoneNum().equals(AccountManager.getCurrentAccount().getPhone());
            }
            Logger.info("是否重复拉起: " + repeat);
            if (repeat) {
                clearPullInfo();
                return false;
            }
        }

        // With no logged-in account, any request that is present counts as new.
        return pullInfo != null;
    }

    /**
     * 根据拉起类型发送登陆请求
     */
    public static synchronized void doPullLogin() {
        if (pullInfo != null) {
            Logger.error("doPullLogin");
            if (pullInfo.getOpenType() == PullBean.OPEN_TYPE_TRUSTEE) {
                if (!isLoginPending()) {  // 防止重复登陆
                    loginPending = true;
                    doTrusteePullLogin();
                }

            } else if (pullInfo.getOpenType() == PullBean.OPEN_TYPE_SELF) {
                startLoginRegister();
            }
        }
    }

    private static void startLoginRegister() {
        Logger.info("SDKContext.getCurrentGameActivity(): " + AppContext.getCurrentActivity().getClass().getName());
        AtyLoginRegister.start(AppContext.getCurrentActivity());
    }


    /**
     * Needs pullInfo to be non-null with trustee ids, because it reads them without checks;
     * callers reach it only after doPullLogin has checked the type.
     */
    static synchronized void doTrusteePullLogin() {
        if (trusteeRequested) {
            return;
        }
        trusteeRequested = true;

        Logger.error("doPullLoginForTrustee API");
        LoginParam param = new LoginParam();
        // The account type "trusteeship" is the same value AccountInfo.isTrustee tests for.
        param.setLoginType("trusteeship");
        param.setRecipientId(pullInfo.getRecipientId());
        param.setTrusteeUserId(pullInfo.getTrusteeUserId());

        LoginTask loginTask = new LoginTask();
        Logger.error("doPullLoginForTrustee API show");
        loginTask.show(param, new LoginTask.LoginCallback() {
            @Override
            public void onLoginComplete() {
                clearPullInfo();
                trusteeRequested = false;
                loginPending = false;
            }

            @Override
            public void onLoginError(int errorCode, String errorMsg) {
                Logger.info("errorMsg: " + errorMsg);
                // Only one error dialog at a time; another failure while it is showing adds no
                // second dialog.
                if (errorDialog == null || !errorDialog.isShowing()) {
                    errorDialog = new CommonTipDialog.Builder(AppContext.getCurrentActivity())
                            .setMessage("登录托管人账号失败!")
                            .setConfirmText("重试")
                            .setCancelText("普通登录")
                            .setListener(new CommonTipDialog.TipClickListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    // Retry clears only trusteeRequested, so the recursive call is
                                    // not blocked; loginPending stays true because the pull login
                                    // is still under way.
                                    dialog.dismiss();
                                    trusteeRequested = false;
                                    errorDialog = null;
                                    doTrusteePullLogin();
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {
                                    dialog.dismiss();
                                    trusteeRequested = false;
                                    loginPending = false;
                                    errorDialog = null;
                                    AtyLoginRegister.start(AppContext.getCurrentActivity());
                                    resetPullInfo();
                                }
                            }).build();
                    errorDialog.show();
                }
            }
        });

        Logger.error("doPullLoginForTrustee API show end");

    }


    /**
     * 加载对于主应用的拉起信息文件
     */
    private static synchronized void loadPullInfoFile() {

        // Any exception while reading, decrypting or parsing is sent to CrashHandler and not
        // rethrown. In that case the file stays on disk and pullInfo is left unchanged.
        try {
            File infoFile = getPullInfoFile();
            if (infoFile.exists()) {


                Logger.info("cur time: " + System.currentTimeMillis());
                Logger.info("修改时间: " + infoFile.lastModified());
                // Files older than 15 minutes (1000*60*15 = 900000 ms since last modification) are
                // skipped but still deleted below. For example, a file modified 16 minutes ago is
                // ignored and removed.
                if (System.currentTimeMillis() - infoFile.lastModified() > (1000 * 60 * 15)) {
                    Logger.info("拉起间隔超过十五分钟视为超时");
                } else {
                    String infoPath = infoFile.getAbsolutePath();
                    // The file holds hex text, which DesCipher turns back into the JSON that
                    // PullBean.parseJson reads.
                    String infoEncodeInfo = FileIo.readFile(infoPath, "utf-8").toString();
                    DesCipher cipher = new DesCipher();
                    String infoJson = cipher.decryptFromHex(infoEncodeInfo);
                    DebugLog.info("APP拉起信息: " + (infoJson == null ? null : "******"));
                    if (infoJson != null) {
                        PullBean bean = PullBean.parseJson(infoJson);
                        if (bean == null) {
                            // An unparseable or unknown-type JSON returns before the delete, so
                            // that file stays in place.
                            return;
                        }
                        if (pullInfo == null || !pullInfo.equals(bean)) {
                            pullInfo = bean;
                        }
                    }
                }

                // The file is deleted after a successful load, after a timeout, and when
                // decryption returns null, so one file feeds at most one pull.
                FileIo.deleteFile(infoFile.getAbsolutePath()); // 删除
            }
        } catch (Exception e) {
            DebugLog.info("读取拉起信息发生错误");
            CrashHandler.getInstance().saveCrashInfo(e);
        }
    }

    /**
     * The file sits in a fixed directory under external storage and is named after the host app's
     * package. For example, package com.game.demo reads com.game.demo.info.
     */
    private static File getPullInfoFile() {
        String cachePath = (Environment.getExternalStorageDirectory() + "/Android/data/org.example.launcher/files/org.example.launcher");
        return new File(cachePath, AppContext.getContext().getPackageName() + ".info");
    }

    public static void clearPullInfo() {
        pullInfo = null;
    }

    public static void resetPullInfo() {
        clearPullInfo();
    }

    /////////////////// GameActivity 生命周期处理 /////////////////////////
    public static synchronized void onActivityCreated(Activity activity) {
    }

    /**
     * 根据拉起类型处理当前Activity
     */
    public static synchronized void checkPullForActivity(final Activity activity) {
        if (SdkConfig.isServiceStarted() && checkRepeatPull()) {
            //获取拉起账号信息成功、判断是新的拉起、才有后续逻辑
            if (pullInfo.getOpenType() == PullBean.OPEN_TYPE_TRUSTEE) {
                handleTrusteePullForActivity(activity);
            } else if (pullInfo.getOpenType() == PullBean.OPEN_TYPE_SELF) {
                handleSelfPullForActivity(activity);
            }
        }
    }


    private static void handleSelfPullForActivity(final Activity activity) {
        // On the SDK login screen, the FrgLogin fragment fills its fields with fillCachedAccount,
        // and the request is cleared afterwards. With any other fragment showing, the request is
        // kept.
        if (activity instanceof AtyLoginRegister) {        // 登陆页面,填入拉起账号
            Fragment fragment = ((AtyLoginRegister) activity).getFragmentController().getCurrentFragment();
            if (fragment instanceof FrgLogin) {
                FrgLogin frgLogin = (FrgLogin) fragment;
                frgLogin.fillCachedAccount();
                clearPullInfo();
            }
        } else if (activity != AppContext.getCurrentActivity()) { // 离游戏主activity最近非SDK登陆的直接finish销毁掉
            activity.finish();
        } else if (AccountManager.isLoggedIn()) {  //如果是游戏的主activity且当前拥有登陆账号
            // Without the float option, a logged-in user just keeps playing and the request is
            // dropped.
            if (!SdkConfig.isFloatEnabled()) { //非悬浮球登陆,不产生弹窗、直接重置拉起信息
                resetPullInfo();
            } else {
                // The dialog is built in a Runnable passed to MainThread.post. Confirming logs out
                // and leaves pullInfo in place for a later check; cancelling drops it.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (otherAccountDialog == null || !otherAccountDialog.isShowing()) {
                            otherAccountDialog = new CommonTipDialog.Builder(activity).setMessage("检测到有其它账号正在运行,要注销吗?")
                                    .setConfirmText("注销账号")
                                    .setCancelText("继续游戏")
                                    .setListener(new CommonTipDialog.TipClickListener() {
                                        @Override
                                        public void onConfirm(BaseDialog dialog) {
                                            dialog.dismiss();
                                            AccountManager.logout(null);
                                            otherAccountDialog = null;
                                        }

                                        @Override
                                        public void onCancel(BaseDialog dialog) {
                                            dialog.dismiss();
                                            resetPullInfo();  // 重置拉起信息
                                            otherAccountDialog = null;
                                        }
                                    }).build();
                            otherAccountDialog.show();
                        }
                    }
                });
            }
        }
    }

    private static void handleTrusteePullForActivity(final Activity activity) {
        // A showing SDK login screen is closed and the trustee login starts right away through
        // doPullLogin, which still applies the loginPending guard.
        if (activity instanceof AtyLoginRegister || activity instanceof AtyThirdLogin) {// SDK登陆页面,关闭后直接发起拉起登录
            activity.finish();
            doPullLogin();
        } else if (activity != AppContext.getCurrentActivity()) { // 离游戏主activity最近非SDK登陆的直接finish销毁掉
            activity.finish();
        } else if (AccountManager.isLoggedIn()) {  //如果是游戏的主activity且当前拥有登陆账号
            if (!SdkConfig.isFloatEnabled()) { //非悬浮球登陆,不产生弹窗、直接重置拉起信息
                resetPullInfo();
            } else {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (trusteeAccountDialog == null || !trusteeAccountDialog.isShowing()) {
                            trusteeAccountDialog = new CommonTipDialog.Builder(activity).setMessage("检测到托管账户!")
                                    .setConfirmText("登录托管")
                                    .setCancelText("继续游戏")
                                    .setListener(new CommonTipDialog.TipClickListener() {
                                        @Override
                                        public void onConfirm(BaseDialog dialog) {
                                            dialog.dismissSafely();
                                            AccountManager.logout(null);
                                            trusteeAccountDialog = null;
                                        }

                                        @Override
                                        public void onCancel(BaseDialog dialog) {
                                            dialog.dismiss();
                                            resetPullInfo();  // 重置拉起信息
                                            trusteeAccountDialog = null;
                                        }
                                    }).build();
                            trusteeAccountDialog.show();
                        }
                    }
                });
            }
        }
    }

}
