/*
 * Implements the entry points by handing work to the account, API and UI helpers. Most calls first
 * give the activity to AppContext.init, so later popups have a game activity; submitRoleData and
 * the permission methods do not. init writes the app and channel ids to AppConfig before sending
 * SDKInit. On the answer, it stores the server config and then either starts services or shows the
 * update dialog.
 */
package com.talvinix.vvsdk.core;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.account.LoginEventPublisher;
import com.talvinix.vvsdk.account.PullLoginManager;
import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.accountstore.AccountStore;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.api.AppConfig;
import com.talvinix.vvsdk.api.bean.ServerConfig;
import com.talvinix.vvsdk.api.callback.ResultHandler;
import com.talvinix.vvsdk.api.param.LoginParam;
import com.talvinix.vvsdk.api.param.InitRequest;
import com.talvinix.vvsdk.model.AccountInfo;
import com.talvinix.vvsdk.open.GameParamInfo;
import com.talvinix.vvsdk.open.PayInfo;
import com.talvinix.vvsdk.open.SDKParams;
import com.talvinix.vvsdk.open.UserExtraData;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.ui.activity.AtyPay;
import com.talvinix.vvsdk.ui.popup.BaseDialog;
import com.talvinix.vvsdk.ui.popup.CommonTipDialog;
import com.talvinix.vvsdk.ui.popup.LoginTask;
import com.talvinix.vvsdk.ui.popup.UpdateDialog;
import com.talvinix.vvsdk.util.ChannelInfo;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.MainThread;
import com.talvinix.vvsdk.util.PermissionHelper;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.util.Validator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SdkApi 的实现: 初始化, 登录, 支付, 角色数据, 登出, 退出, 权限
 */
public class SdkImpl implements SdkApi {

    /**
     * Set by each requestPermissions call, replacing any earlier helper; while it is still null,
     * onRequestPermissionResult drops the results.
     */
    private PermissionHelper permissionHelper;

    /**
     * 初始化: 游戏参数与H5渠道信息写入 AppConfig, 首次上报设备信息, 请求 SDKInit.
     * 回包要求更新时先显示更新框, 否则(或跳过更新后)由 SdkConfig.startServices 完成初始化
     */
    @Override
    public void init(Activity activity, SDKParams params) {
        // Runs first, so the stored game activity is in place for the update dialog shown later
        // from the answer.
        AppContext.init(activity);
        // A launcher that starts the game hands over an account in the launch intent.
        PullLoginManager.handlePullBundle(activity.getIntent().getExtras());
        // params may be null; gameParams is then null, and AppConfig keeps its earlier appId, as
        // it also does for an empty appId.
        GameParamInfo gameParams = params == null ? null : params.get("gameParams", (GameParamInfo) null);
        if (gameParams != null && !TextUtils.isEmpty(gameParams.getAppId())) {
            AppConfig.setAppId(gameParams.getAppId());
        }

        InitRequest info = new InitRequest();
        String h5ChannelInfo = ChannelInfo.getH5ChannelInfo();
        // The channel info must be JSON with both mcId and scId, and getString throws
        // JSONException if either is missing.
        if (!TextUtils.isEmpty(h5ChannelInfo)) {
            try {
                JSONObject json = new JSONObject(h5ChannelInfo);
                AppConfig.setMcId(json.getString("mcId"));
                AppConfig.setScId(json.getString("scId"));
                // Set only after both ids are stored, so a failed parse sends 0. If only scId is
                // missing, mcId has already been stored.
                info.setChannelChange(1);
            } catch (JSONException e) {
                // The failure is only printed, and init goes on without the channel change flag.
                e.printStackTrace();
            }
        }
        // Device fields are sent until a successful SDKInit marks them collected, so a failed init
        // sends them again next time.
        if (!AccountStore.getInstance().isDeviceInfoCollected()) {
            info.setImei(AppConfig.getDeviceId());
            info.setModel(Build.MODEL);
            info.setRelease(Build.VERSION.RELEASE);
        }

        // ResultHandler parses the answer into ServerConfig; an unreadable answer reaches onError
        // with code -2 instead.
        ApiService.getInstance().initSdk(info, new ResultHandler<ServerConfig>() {
            @Override
            protected ServerConfig parse(String response) throws JSONException {
                return new ServerConfig(response);
            }

            @Override
            protected void onSuccess(ServerConfig config) {
                // Marked before the update check, so later starts skip the device fields even when
                // the update dialog is shown.
                AccountStore.getInstance().markDeviceInfoCollected();
                SdkConfig.setServerConfig(config);
                final ServerConfig.UpdateInfo updateInfo = config.getUpdateInfo();
                // An answer without an update block goes straight to startServices; with an
                // update, this callback does not call startServices.
                if (updateInfo == null) {
                    SdkConfig.startServices();
                } else {
                    // The dialog is created on the main thread through MainThread.post, over the
                    // game activity stored by init rather than the top activity.
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            new UpdateDialog(AppContext.getActivity(), updateInfo).show();
                        }
                    });
                }
            }

            @Override
            protected void onError(ApiResult result) {
                // Published with the result's display message; parse failures (-2) arrive here as
                // well.
                LoginEventPublisher.publishInitFailure(result.getDisplayMessage());
            }
        });
    }

    /**
     * 登录: 上次的账号可自动登录时直接登录(可切换账号), 否则打开登录注册页
     */
    @Override
    public void login(Activity activity, SDKParams params) {
        AppContext.init(activity);
        if (AccountManager.canAutoLogin()) {
            AccountInfo lastAccount = AccountManager.getLastAccount();
            LoginParam param = new LoginParam();
            // The saved display name becomes the account, and the stored password goes with its
            // hash flag, so LoginParam records whether it is already hashed.
            param.setAccount(lastAccount.getDisplayName());
            param.setPassword(lastAccount.getPassword());
            param.setPwdAlreadyMd5(lastAccount.isPasswordMd5());
            param.setLoginType("mobile");
            new LoginTask().showTrusteeship(param);
        } else {
            AtyLoginRegister.start(activity);
        }
    }

    /**
     * 支付: 校验订单信息后打开支付方式选择页
     */
    @Override
    public void pay(Activity activity, SDKParams params) {
        AppContext.init(activity);
        PayInfo payInfo = params.get("PAY_INFO", (PayInfo) null);
        // A missing or invalid PayInfo ends the call with no screen and no event for the game.
        if (payInfo == null || !Validator.isPayInfoValid(payInfo)) {
            return;
        }
        AtyPay.start(activity, payInfo);
    }

    /**
     * 上报角色数据(创建/进入/升级/退出), 回包由 SyncDataCallback 处理
     */
    @Override
    public void submitRoleData(Activity activity, SDKParams params) {
        // There is no AppContext.init here, so role data relies on contexts stored by earlier
        // calls.
        UserExtraData extraData = params.get("EXTRA_INFO", (UserExtraData) null);
        if (extraData == null) {
            Logger.info("提交角色数据: null");
            return;
        }
        // The data is first added to the current account and then sent; this method does not read
        // the sync answer.
        AccountManager.getCurrentAccount().addExtraData(extraData);
        ApiService.getInstance().syncData(extraData);
    }

    @Override
    public void logout(Activity activity, SDKParams params) {
        AppContext.init(activity);
        AccountManager.logout(null);
    }

    /**
     * 退出: 询问玩家, 确认发出退出成功(15), 取消发出退出取消(16)
     */
    @Override
    public void exit(Activity activity, SDKParams params) {
        AppContext.init(activity);
        // The dialog is built over the calling activity, not AppContext's stored game activity.
        new CommonTipDialog.Builder(activity)
                .setMessage("确定要退出游戏吗?")
                .setConfirmText("退出")
                .setCancelText("取消")
                .setListener(new CommonTipDialog.TipClickListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // Confirm closes the dialog with dismissSafely and cancel with dismiss; in
                        // both cases the event is published after the close call.
                        dialog.dismissSafely();
                        LoginEventPublisher.publishExitSuccess();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                        LoginEventPublisher.publishExitCancel();
                    }
                })
                .build()
                .show();
    }

    /**
     * 申请必要权限; 获得存储权限后记录设备标识到外部存储
     */
    @Override
    public void requestPermissions(Activity activity) {
        permissionHelper = new PermissionHelper(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                // The device id is written only when the helper reports a grant; on denial the
                // player only sees a toast.
                ChannelInfo.writeAdbDeviceId();
            }

            @Override
            public void onDenied() {
                ToastUtil.show("未获得必要权限,部分功能可能无法正常使用");
            }
        });
        permissionHelper.requestPermissions(activity);
    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (permissionHelper != null) {
            permissionHelper.handlePermissionResult(activity, requestCode, permissions, grantResults);
        }
    }
}
