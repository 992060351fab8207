/*
 * Holds the one in-memory current account as static state and answers login-status questions from
 * it, runs the post-login sequence and logout, and keeps a list of recent accounts. After login,
 * showPostLoginPrompts publishes the success event and records history for mobile accounts. It
 * then shows the certification dialog, the notice screen or the floating flow, and starts polling
 * and the anti-addiction service. The bind-tip dialogs call back into it when they are dismissed.
 * Logout clears the same static state through logoutLocally whether or not the server call
 * succeeds. Recent accounts live in a DesCipher-encrypted, hex-encoded JSON file under the SDK
 * directory, written by saveAccountHistory and read by getAccountHistory only when AccountStore's
 * lists are empty.
 */
package com.talvinix.vvsdk.account;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.talvinix.vvsdk.accountstore.AccountStore;
import com.talvinix.vvsdk.accountstore.AntiAddictionService;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.api.ApiRequester;
import com.talvinix.vvsdk.api.param.LogoutRequest;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.model.AccountInfo;
import com.talvinix.vvsdk.ui.activity.AtyNotice;
import com.talvinix.vvsdk.ui.flow.FlowController;
import com.talvinix.vvsdk.ui.popup.BaseDialog;
import com.talvinix.vvsdk.ui.popup.BindPhoneDialog;
import com.talvinix.vvsdk.ui.popup.BindTipDialog;
import com.talvinix.vvsdk.ui.popup.CertificationDialog;
import com.talvinix.vvsdk.ui.popup.CommonTipDialog;
import com.talvinix.vvsdk.util.AppHelper;
import com.talvinix.vvsdk.util.DebugLog;
import com.talvinix.vvsdk.util.DesCipher;
import com.talvinix.vvsdk.util.FileIo;
import com.talvinix.vvsdk.util.MainThread;
import com.talvinix.vvsdk.util.PrefsHelper;
import com.talvinix.vvsdk.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理器
 */
public class AccountManager {

    // ==================== 核心账号状态 ====================

    private static AccountInfo currentAccount = null;

    /**
     * Never returns null: with no account set, each call gets a fresh empty AccountInfo that is
     * not stored, so setters called on it are lost.
     */
    public static AccountInfo getCurrentAccount() {
        return (currentAccount == null) ? new AccountInfo() : currentAccount;
    }

    /**
     * Passing null marks the user as logged out; logoutLocally does this.
     */
    public static void setCurrentAccount(AccountInfo account) {
        currentAccount = account;
    }

    // ==================== 登录状态判断 ====================

    public static boolean isLoggedIn() {
        // Reads the field directly rather than through getCurrentAccount, so a stored account with
        // an empty token still counts as logged out.
        return currentAccount != null && !TextUtils.isEmpty(currentAccount.getToken());
    }

    public static boolean needsLoginPrompt() {
        boolean thirdParty = isThirdPartyLogin();
        boolean boundPhone = hasBoundPhone();
        // True unless the account is a trustee or a third-party login with no phone. Example: a
        // third-party account without a phone gives (!true || false) = false, while a plain
        // non-trustee account gives true.
        return (!thirdParty || boundPhone) && !isTrustee();
    }

    public static boolean hasSessionToken() {
        // The session is judged by a non-empty order id, not by the token.
        return !TextUtils.isEmpty(getCurrentAccount().getOrderId());
    }

    public static boolean isTrustee() {
        return getCurrentAccount().isTrustee();
    }

    public static boolean isThirdPartyLogin() {
        String accountType = getCurrentAccount().getAccountType();
        // Only these two literal account types count as third-party; the comparison is
        // case-sensitive and null-safe because the literal is the receiver.
        return "qq".equals(accountType) || "weibo".equals(accountType);
    }

    public static boolean hasBoundPhone() {
        return !TextUtils.isEmpty(getCurrentAccount().getPhone());
    }

    public static boolean isIdCardEmpty() {
        return TextUtils.isEmpty(getCurrentAccount().getIdCard());
    }

    // ==================== 登录后的审查判断 ====================

    public static boolean shouldShowBindPhoneTip() {
        // Any one of these suppresses the tip: verified, phone bound, or trusteeship account type.
        // Otherwise it shows until AccountStore records it as shown, which showBindTip does.
        if (getCurrentAccount().isVerified()) {
            return false;
        }
        if (hasBoundPhone()) {
            return false;
        }
        if ("trusteeship".equals(getCurrentAccount().getAccountType())) {
            return false;
        }
        return !AccountStore.getInstance().isBindPhoneTipShown();
    }

    public static boolean isAdult() {
        // Certification state 0 counts as adult; shouldShowCertificationDialog treats 1 as not
        // certified, and any other value matches neither.
        return getCurrentAccount().getCertState() == 0;
    }

    public static boolean shouldShowCertificationDialog() {
        boolean everyLogin = SdkConfig.isRealNameTipEveryLogin();
        boolean notCertified = getCurrentAccount().getCertState() == 1;
        boolean notTrustee = !"trusteeship".equals(getCurrentAccount().getAccountType());
        boolean noTipShown = !AccountStore.getInstance().isBindCertificationTipShown();
        // Example: state 1, a normal account, tip already shown; the dialog appears only if the
        // every-login config is on, so with it off it appears once.
        return notCertified && notTrustee && (everyLogin || noTipShown);
    }

    public static boolean canAutoLogin() {
        boolean autoLogin = false;
        boolean isSelfPull = PullLoginManager.isSelfPull();
        boolean notifyEnabled = SdkConfig.isNotifyEnabled();
        // Auto login is refused while a self-pull login is active or the notify flag is set;
        // logoutLocally sets that flag to true, so auto login stays off after a logout until
        // something clears it.
        if (!isSelfPull && !notifyEnabled) {
            AccountInfo lastAccount = getLastAccount();
            // The last account is the first entry from getAccountHistory, and AccountStore's
            // per-name auto-login flag decides.
            if (lastAccount != null && AccountStore.getInstance().isAutoLogin(lastAccount.getDisplayName())) {
                autoLogin = true;
            }
        }
        return autoLogin;
    }

    // ==================== 登出 ====================

    static void logoutLocally(String message) {
        // Clears pending gifts, the current account, the float flag and the poll status before the
        // logout event is posted, so listeners see the logged-out state.
        PendingGifts.setPendingList(null);
        SdkConfig.setNotifyEnabled(true);
        setCurrentAccount(null);
        SdkConfig.setFloatEnabled(false);
        ServiceStatusPoller.resetStatus();
        LoginEventPublisher.publishLogoutSuccess(message);
    }

    public static void logout(final String message) {
        // The floating flow is hidden and auto login turned off before the server call, so the
        // next launch needs a fresh login.
        FlowController.getInstance().hideFlow(AppContext.getActivity());
        if (isLoggedIn()) {
            AccountStore.getInstance().setAutoLogin(false);
            LogoutRequest request = new LogoutRequest();
            request.setToken(getCurrentAccount().getToken());
            // Both callbacks run the same local cleanup, so a failed server logout still logs the
            // user out locally; the token was read before the account is cleared.
            ApiService.getInstance().logout(request, new ApiRequester.ApiCallback() {
                @Override
                public void onResponse(String response) {
                    logoutLocally(message);
                }
                @Override
                public void onFailure(ApiResult result) {
                    logoutLocally(message);
                }
            });
        } else {
            logoutLocally(message);
        }
    }

    // ==================== 登录后流程 ====================

    public static void showPostLoginPrompts() {
        // Auto login is switched on even when the red-dot flag below makes the rest of the method
        // do nothing.
        AccountStore.getInstance().setAutoLogin(true);
        // While the red-dot config is enabled, the whole sequence is skipped, including the
        // login-success event.
        if (!SdkConfig.isRedDotEnabled()) {
            LoginEventPublisher.publishLoginSuccess();
            getCurrentAccount().setLoginTime(System.currentTimeMillis());
            startMobileSession();
            // The certification dialog defers the notice screen or floating flow until it is
            // dismissed; without it they run at once. In both paths pending notices take priority
            // over the flow.
            if (shouldShowCertificationDialog()) {
                CertificationDialog dialog = new CertificationDialog(AppContext.getActivity());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (!NoticeStore.hasNotices()) {
                            FlowController.getInstance().showFlowIfNotShown(AppContext.getActivity());
                        } else {
                            AtyNotice.start(AppContext.getActivity());
                        }
                    }
                });
                dialog.show();
                // Marked shown right after show(), which is what makes the dialog appear only once
                // when every-login is off.
                AccountStore.getInstance().markBindCertificationTipShown();
            } else if (!NoticeStore.hasNotices()) {
                FlowController.getInstance().showFlowIfNotShown(AppContext.getActivity());
            } else {
                AtyNotice.start(AppContext.getActivity());
            }
            ActivityAdManager.loadActivityList();
            PendingGifts.checkPending();
            // Status polling starts here and is reset again by logoutLocally.
            ServiceStatusPoller.schedulePoll(0L, 240000L);
            AntiAddictionService.getInstance();
            Context ctx = AppContext.getActivity();
            AntiAddictionService.start(ctx);
            // On API 23 and later, Settings.canDrawOverlays is checked and the user is offered the
            // system permission screen. Below 23, only a toast is shown, and only when the stored
            // tip-window option is on.
            if (Build.VERSION.SDK_INT >= 23) {
                ctx = AppContext.getActivity();
                if (!Settings.canDrawOverlays(ctx)) {
                    new CommonTipDialog.Builder(AppContext.getActivity())
                            .setMessage("你尚未开启悬浮窗,会影响游戏功能正常运作,请将应用\"悬浮窗/在其他应用的上层显示\"权限开启")
                            .setConfirmText("去开启")
                            .setCancelText("拒绝")
                            .setListener(new CommonTipDialog.TipClickListener() {
                                @Override
                                @TargetApi(23)
                                public void onConfirm(BaseDialog dialog) {
                                    String pkgName = AppHelper.getAppPackageName();
                                    Uri pkgUri = Uri.parse("package:" + pkgName);
                                    // Opens the overlay-permission page for this package through a
                                    // package: URI and closes the dialog; the result is not
                                    // checked again here.
                                    Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", pkgUri);
                                    AppContext.getActivity().startActivity(intent);
                                    dialog.dismissSafely();
                                }
                                @Override
                                public void onCancel(BaseDialog dialog) {
                                    dialog.dismissSafely();
                                }
                            })
                            .build()
                            .show();
                }
            } else if (AccountStore.getInstance().isTipWindowPermissionEnabled()) {
                boolean overlayAllowed = AppHelper.isOverlayOpAllowed(AppContext.getContext());
                if (!overlayAllowed) {
                    ToastUtil.show("检测到没有悬浮窗权限!请在设置打开");
                }
            }
        }
    }

    public static void startMobileSession() {
        // Only the "mobile" account type refreshes AccountStore's lists and appends to the history
        // file. The write runs on a new thread so file and cipher work stay off the caller's
        // thread, and any exception there is only printed.
        if ("mobile".equals(getCurrentAccount().getAccountType())) {
            AccountStore.getInstance().updateAccountLists();
            new Thread() {
                public void run() {
                    try {
                        saveAccountHistory();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    // ==================== 账号历史持久化 ====================

    static synchronized void saveAccountHistory() throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, NoSuchPaddingException {
        // Static synchronized, so two background saves from startMobileSession run one after the
        // other instead of interleaving the read-modify-write below.
        File file = new File(AppHelper.getVvDir(), "common.info.vv");
        if (!file.exists()) {
            // An empty file is created so the read succeeds; empty content is taken as an empty
            // JSON array instead of being decrypted.
            file.createNewFile();
        }
        try {
            String content = FileIo.readFile(file.getAbsolutePath(), "utf-8").toString();
            if (TextUtils.isEmpty(content)) {
                content = "[]";
            } else {
                content = new DesCipher().decryptFromHex(content);
            }
            AccountInfo account = getCurrentAccount();
            JSONArray jsonArray = new JSONArray(content);
            LinkedList<JSONObject> linkedList = new LinkedList();
            // Drops entries with no account name and any entry equal to the current display name,
            // then appends the current account last, so the newest login is at the end with no
            // duplicate. Example: [A, B, C] saved with B becomes [A, C, B].
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                if (TextUtils.isEmpty(obj.optString("account"))) {
                    continue;
                }
                if (obj.getString("account").equals(account.getDisplayName())) {
                    continue;
                }
                linkedList.addLast(obj);
            }
            // Only the name and avatar are written for the new entry, so getAccountHistory reads
            // its password fields as false and empty.
            JSONObject current = new JSONObject();
            current.put("account", account.getDisplayName());
            current.put("avatar", account.getAvatar());
            linkedList.addLast(current);
            JSONArray resultJson = new JSONArray();
            for (int i = 0; i < linkedList.size(); i++) {
                resultJson.put(i, linkedList.get(i));
            }
            content = resultJson.toString();
            FileIo.writeFile(file.getAbsolutePath(), new DesCipher().encryptToHex(content));
        } catch (JSONException e) {
            e.printStackTrace();
            FileIo.deleteFile(file.getAbsolutePath());
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            FileIo.deleteFile(file.getAbsolutePath());
        }
    }

    public static void saveCurrentAccount(AccountInfo account) {
        AccountStore.getInstance().removeAccount(account);
    }

    public static AccountInfo getLastAccount() {
        List<AccountInfo> accountList = getAccountHistory();
        DebugLog.info("最近登录列表: " + (accountList == null ? null : accountList.toString()));
        // Null or empty history gives null. When the list comes from the file, its reversed order
        // makes entry 0 the most recently saved account.
        return (accountList != null && accountList.size() > 0) ? accountList.get(0) : null;
    }

    public static List<AccountInfo> getAccountHistory() {
        String rawJson = "[]";
        // The encrypted file is read only when both AccountStore lists are null or empty.
        List<AccountInfo> lastAccounts = AccountStore.getInstance().getLastAccounts();
        if (lastAccounts == null || lastAccounts.size() <= 0) {
            List<AccountInfo> historyAccounts = AccountStore.getInstance().getHistoryAccounts();
            if (historyAccounts == null || historyAccounts.size() <= 0) {
                boolean hasError = false;
                try {
                    File file = new File(AppHelper.getVvDir(), "common.info.vv");
                    if (!file.exists()) {
                        // A missing file yields null rather than an empty list; getLastAccount
                        // handles null.
                        return null;
                    }
                    rawJson = FileIo.readFile(file.getAbsolutePath(), "utf-8").toString();
                    rawJson = new DesCipher().decryptFromHex(rawJson);
                    lastAccounts = new ArrayList();
                    JSONArray jsonArray = new JSONArray(rawJson);
                    // Walks the array backwards so the entry saved last comes first, skips entries
                    // with no account name, and stops at 30 accounts.
                    for (int i = jsonArray.length() - 1; i >= 0; i--) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        AccountInfo info = new AccountInfo();
                        String accountName = obj.optString("account");
                        if (!TextUtils.isEmpty(accountName)) {
                            info.setAccountName(accountName);
                            info.setPasswordMd5(obj.optBoolean("password_is_md5"));
                            info.setPassword(obj.optString("password"));
                            lastAccounts.add(info);
                            if (lastAccounts.size() >= 30) {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure, whatever was parsed so far is still returned, but nothing is
                    // cached.
                    hasError = true;
                }
                if (!hasError) {
                    // On success the decrypted JSON is cached under both preference keys.
                    PrefsHelper.putString("KEY_LAST_ACCOUNT_JSON", rawJson);
                    PrefsHelper.putString("KEY_HISTORY_ACCOUNT_LIST_JSON", rawJson);
                }
            }
        }
        return lastAccounts;
    }

    // ==================== 绑定提示弹窗 ====================

    public static void showBindTip() {
        // Posted to the main thread because it builds a dialog. The tip is marked shown right
        // after show(), so shouldShowBindPhoneTip turns false even if the user cancels.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                new BindTipDialog(AppContext.getActivity(), new BindTipDialog.BindTipListener() {
                    @Override
                    public void onBind(Dialog dialog) {
                        dialog.dismiss();
                        // Binding opens the phone dialog 200 ms after the tip is dismissed;
                        // cancelling goes straight back to showPostLoginPrompts.
                        MainThread.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showBindPhoneDialog();
                            }
                        }, 200L);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                        showPostLoginPrompts();
                    }
                }).show();
                AccountStore.getInstance().markBindPhoneTipShown();
            }
        });
    }

    /**
     * Confirm and cancel both dismiss and rerun showPostLoginPrompts, so the post-login sequence
     * goes on whatever the user picks; it is reached on the main thread through showBindTip's
     * delayed post.
     */
    static void showBindPhoneDialog() {
        new BindPhoneDialog(AppContext.getActivity(), new BindPhoneDialog.BindPhoneListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                showPostLoginPrompts();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
                showPostLoginPrompts();
            }
        }).show();
    }
}
