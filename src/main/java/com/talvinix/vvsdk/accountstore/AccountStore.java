/*
 * Keeps per-device SDK state in shared preferences through PrefsHelper: two JSON-array account
 * lists (recent logins and history), a set of boolean flags, and a stored IMEI. updateAccountLists
 * rewrites both lists through addCurrentAccount, which moves the current account to the end of
 * each list. For that reason getLastAccounts and getHistoryAccounts walk the arrays backwards and
 * return the newest entry first. removeAccount and clearSavedPassword read a whole stored string,
 * edit it and write it back. Most flag keys add the current token or a given account name to a
 * fixed prefix, so each flag belongs to that value.
 */
package com.talvinix.vvsdk.accountstore;

import android.os.Build;
import android.text.TextUtils;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.model.AccountInfo;
import com.talvinix.vvsdk.open.UserExtraData;
import com.talvinix.vvsdk.util.DebugLog;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.PrefsHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号库
 * <p/>
 * 账号列表以 JSON array 形式保存在 SharedPreference 中，每一项为:
 * {
 * "account": account
 * "password": password
 * "password_is_md5":boolean
 * "avatar": url
 * "serverName": serverName
 * "accountLastLoginTime": timestamp
 * }
 */
public class AccountStore {
    /**
     * Created eagerly when the class loads, and the private constructor blocks other instances.
     * The class has no instance fields, so all of its state lives in preferences.
     */
    private static AccountStore instance = new AccountStore();

    public static AccountStore getInstance() {
        return instance;
    }

    private AccountStore() {

    }
    /**
     * 删除当前的账号密码信息
     *
     * @param accountInfo
     */
    private String removeAccountFromJson(AccountInfo accountInfo, String jsonStr) throws JSONException {
        // Deletes each entry whose "account" equals the display name, which addCurrentAccount
        // writes under that key. getString throws if an entry has no "account", which fails the
        // whole edit, and removeAccount then writes nothing back.
        JSONArray jsonArray = new JSONArray(jsonStr);

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String jsonAccount = jsonObject.getString("account");

            if (jsonAccount.equals(accountInfo.getDisplayName())) {

                // JSONArray.remove exists only from API level 19, so older devices build a copy
                // without index i through withoutIndex.
                if (Build.VERSION.SDK_INT >= 19) {
                    jsonArray.remove(i);
                } else {
                    jsonArray = withoutIndex(jsonArray, i);
                }
            }
        }
        return jsonArray.toString();
    }
    /**
     * 兼容sdk版本低于19的处理，依然能剔除index
     *
     * @param array
     * @param index
     * @return
     */
    public JSONArray withoutIndex(JSONArray array, int index) {
        // Builds a new array and leaves the argument as it is. A negative index, or one greater
        // than the length, gives an empty array, and an index equal to the length copies every
        // entry. Example: [a, b, c] with index 1 gives [a, c].
        JSONArray result = new JSONArray();
        if (index < 0 || index > array.length())
            return result;
        for (int i = 0; i < index; i++) {
            try {
                // An element that is not a JSON object is skipped and its stack trace printed, so
                // the result can hold fewer entries than expected.
                result.put(array.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        for (int i = index + 1; i < array.length(); i++) {
            try {
                result.put(array.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * 当前账号保存到jsonString的保存起来
     *
     * @param jsonStr
     * @return
     * @throws JSONException
     */
    public static String addCurrentAccount(String jsonStr) throws JSONException {
        // The display name of this account is the match key against stored "account" values, and
        // its details fill the entry appended below.
        AccountInfo loginAccount = AccountManager.getCurrentAccount();
        JSONArray jsonArray = new JSONArray(jsonStr);
        // 当前账号放到最后，其余账号保持原有顺序
        LinkedList<JSONObject> list = new LinkedList<JSONObject>();
        JSONObject jsonObject = null;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject temp = jsonArray.getJSONObject(i);
            // Entries with a missing or empty "account" are not copied, so they drop out of the
            // rewritten list.
            if (TextUtils.isEmpty(temp.optString("account"))) {
                continue;
            }
            String tempAccount = temp.getString("account");
            // Every match leaves the list. If several exist, jsonObject keeps the last one for the
            // serverName fallback. Example: stored [a, b, c] with current account b ends as [a, c,
            // b].
            if (tempAccount.equals(loginAccount.getDisplayName())) {
                jsonObject = temp;
            } else {
                list.addLast(temp);
            }
        }

        // "account" holds getDisplayName(), "password" holds getPassword(), and "avatar" holds
        // getAvatar(). The readers below map them back the same way.
        JSONObject currentJson = new JSONObject();
        DebugLog.info("save loginAccount:" + loginAccount.toString());
        currentJson.put("account", loginAccount.getDisplayName());
        currentJson.put("password", loginAccount.getPassword());
        currentJson.put("password_is_md5", loginAccount.isPasswordMd5());
        currentJson.put("avatar", loginAccount.getAvatar());
        //serverName 当前登录的
        if (TextUtils.isEmpty(loginAccount.getExtraInfo()) && jsonObject != null) {
            // Taken only when the account has no extra info and an older entry existed, so the old
            // server name survives a login that supplied none. Otherwise the extra info replaces
            // it, even when empty.
            currentJson.put("serverName", jsonObject.optString("serverName"));
        } else {
            currentJson.put("serverName", loginAccount.getExtraInfo());
        }

        // Only getHistoryAccounts reads this timestamp back; getLastAccounts ignores it.
        currentJson.put("accountLastLoginTime", loginAccount.getLoginTime());
        list.addLast(currentJson);

        jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            // Putting at consecutive indexes from zero builds the same array as appending in list
            // order.
            jsonArray.put(i, list.get(i));
        }
        return jsonArray.toString();
    }
    /**
     * 清除帐号所保存的密码
     *
     * @param account 清除帐号
     */
    public static void clearSavedPassword(String account) {
        // Each list falls back to "[]" when unset and is edited and saved on its own. A parse
        // failure in the recent list leaves that list untouched but still lets the history list be
        // cleared.
        String recentlyLoginAccounts = PrefsHelper.getString("KEY_LAST_ACCOUNT_JSON", "[]");

        try {
            recentlyLoginAccounts = clearPasswordInJson(account, recentlyLoginAccounts);
            PrefsHelper.putString("KEY_LAST_ACCOUNT_JSON", recentlyLoginAccounts);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String historyAccountStr = PrefsHelper.getString("KEY_HISTORY_ACCOUNT_LIST_JSON", "[]");
        try {
            historyAccountStr = clearPasswordInJson(account, historyAccountStr);
            PrefsHelper.putString("KEY_HISTORY_ACCOUNT_LIST_JSON", historyAccountStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears only the first entry whose "account" equals the given name and then stops, so later
     * duplicates keep their passwords. A name with no match returns the same entries.
     */
    private static String clearPasswordInJson(String account, String jsonStr) throws JSONException {
        JSONArray jsonArray = new JSONArray(jsonStr);

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            if (TextUtils.isEmpty(jsonObject.optString("account"))) {
                continue;
            }
            String tempAccount = jsonObject.getString("account");
            if (tempAccount.equals(account)) {
                // In org.json, putting null removes the "password" key, so the readers' optString
                // later gives an empty string. The md5 flag is reset to match.
                jsonObject.put("password", null);
                jsonObject.put("password_is_md5", false);
                break;
            }
        }
        return jsonArray.toString();
    }
    /**
     * 更新最近登录的帐号列表/历史帐号列表
     */
    public void updateAccountLists() {
        // Update the recent logins
        if ("mobile".equals(AccountManager.getCurrentAccount().getAccountType())) {
            // Reached only for accounts of type "mobile". Each list is rewritten by
            // addCurrentAccount and saved, and a JSONException leaves that list as stored without
            // stopping the other list.
            String recentlyLoginAccounts = PrefsHelper.getString("KEY_LAST_ACCOUNT_JSON", "[]");
            try {
                recentlyLoginAccounts = addCurrentAccount(recentlyLoginAccounts);
                DebugLog.info("recentlyLoginAccount count: " + new JSONArray(recentlyLoginAccounts).length());
                PrefsHelper.putString("KEY_LAST_ACCOUNT_JSON", recentlyLoginAccounts);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //update the more history accounts
            String historyAccountStr = PrefsHelper.getString("KEY_HISTORY_ACCOUNT_LIST_JSON", "[]");

            try {
                historyAccountStr = addCurrentAccount(historyAccountStr);
                DebugLog.info("history count:" + new JSONArray(historyAccountStr).length());
                PrefsHelper.putString("KEY_HISTORY_ACCOUNT_LIST_JSON", historyAccountStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 删除当前的账号和密码
     *
     * @param accountInfo 账号
     */
    public void removeAccount(AccountInfo accountInfo) {
        // Only the recent-login list is edited, so the history list keeps the entry. On a parse
        // error nothing is written back.
        String recentlyLoginAccounts = PrefsHelper.getString("KEY_LAST_ACCOUNT_JSON", "[]");

        try {
            recentlyLoginAccounts = removeAccountFromJson(accountInfo, recentlyLoginAccounts);
            PrefsHelper.putString("KEY_LAST_ACCOUNT_JSON", recentlyLoginAccounts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 读取历史帐号
     *
     * @return 返回历史帐号列表
     */
    public List<AccountInfo> getHistoryAccounts() {
        List<AccountInfo> accountInfoList = new ArrayList<AccountInfo>();
        JSONObject jsonObject;
        JSONArray jsonArray;
        String historyAccountStr = PrefsHelper.getString("KEY_HISTORY_ACCOUNT_LIST_JSON", "[]");
        try {
            jsonArray = new JSONArray(historyAccountStr);
            DebugLog.info("history list count: " + jsonArray.length());

            // Walks from the last element down because addCurrentAccount appends the latest login
            // at the end, so the result comes out newest first.
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                jsonObject = jsonArray.getJSONObject(i);
                AccountInfo accountInfo = new AccountInfo();
                String account = jsonObject.optString("account");
                // Entries without an account name are skipped. Missing keys fall back to
                // optString's empty string, optBoolean's false and optLong's zero, and the avatar
                // is not read here.
                if (!TextUtils.isEmpty(account)) {
                    accountInfo.setAccountName(account);
                    accountInfo.setPasswordMd5(jsonObject.optBoolean("password_is_md5"));
                    accountInfo.setPassword(jsonObject.optString("password"));
                    accountInfo.setExtraInfo(jsonObject.optString("serverName"));
                    accountInfo.setLoginTime(jsonObject.optLong("accountLastLoginTime"));
                    accountInfoList.add(accountInfo);

                }
            }
        } catch (JSONException e) {
            // A parse failure returns the accounts collected before it, which may be none.
            e.printStackTrace();
        }

        return accountInfoList;
    }
    /**
     * 读取最近登录帐号信息
     *
     * @return 最近登录帐号列表
     */
    public List<AccountInfo> getLastAccounts() {
        List<AccountInfo> accountInfoList = new ArrayList<AccountInfo>();
        JSONObject jsonObject = null;
        String recentlyLoginAccountStr = PrefsHelper.getString("KEY_LAST_ACCOUNT_JSON", "[]");
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(recentlyLoginAccountStr);
            // Walks newest first, as in getHistoryAccounts. "avatar" is read back into setAvatar.
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                jsonObject = jsonArray.getJSONObject(i);
                AccountInfo accountInfo = new AccountInfo();
                String account = jsonObject.optString("account");
                // Uses the same mapping as getHistoryAccounts, except that the avatar is restored
                // and the login time is not.
                if (!TextUtils.isEmpty(account)) {
                    accountInfo.setAccountName(account);
                    accountInfo.setPasswordMd5(jsonObject.optBoolean("password_is_md5"));
                    accountInfo.setPassword(jsonObject.optString("password"));
                    accountInfo.setExtraInfo(jsonObject.optString("serverName"));
                    accountInfo.setAvatar(jsonObject.optString("avatar"));
                    accountInfoList.add(accountInfo);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return accountInfoList;
    }
    /**
     * 标记首次绑定手机提示
     */
    public void markBindPhoneTipShown() {
        // The key includes the current token, so the flag holds only for that token, and a new
        // token reads as not shown.
        PrefsHelper.putBoolean("KEY_BIND_PHONE_TIP_" + AccountManager.getCurrentAccount().getToken(), true);
    }

    /**
     * 判断首次绑定手机提示是否已显示过
     *
     * @return
     */
    public boolean isBindPhoneTipShown() {
        return PrefsHelper.getBoolean("KEY_BIND_PHONE_TIP_" + AccountManager.getCurrentAccount().getToken(), false);
    }
    /**
     * 判断绑定实名弹窗是否已经弹出
     *
     * @return
     */
    public boolean isBindCertificationTipShown() {
        // Reads the key that markBindCertificationTipShown writes for the same token, and gives
        // false until that call.
        return PrefsHelper.getBoolean("KEY_BIND_CERTIFICATION_TIP_" + AccountManager.getCurrentAccount().getToken(), false);
    }
    /**
     * 标记绑定实名弹窗弹出
     */
    public void markBindCertificationTipShown() {
        PrefsHelper.putBoolean("KEY_BIND_CERTIFICATION_TIP_" + AccountManager.getCurrentAccount().getToken(), true);
    }
    /**
     * 标记已收集设备信息
     */
    public void markDeviceInfoCollected() {
        // A single device-wide flag that is not tied to any account.
        PrefsHelper.putBoolean("KEY_HAS_COLLECT_DEVICE_INFO", true);
    }
    /**
     * 判断设备信息是否已收集
     *
     * @return
     */
    public boolean isDeviceInfoCollected() {
        return PrefsHelper.getBoolean("KEY_HAS_COLLECT_DEVICE_INFO", false);
    }
    /**
     * 设置自动登录
     *
     * @param autoLogin
     */
    public void setAutoLogin(boolean autoLogin) {
        AccountInfo accountInfo = AccountManager.getCurrentAccount();
        // With no current account, nothing is stored.
        if (accountInfo == null) return;
        // The preference is written only while AccountManager.needsLoginPrompt returns true;
        // otherwise the call changes nothing.
        if (AccountManager.needsLoginPrompt()) {
            String key = "KEY_AUTO_LOGIN_" + accountInfo.getDisplayName();
            Logger.info("key: " + key + " --->" + autoLogin);
            PrefsHelper.putBoolean(key, autoLogin);
        }
    }
    /**
     * 判断是否自动登录
     *
     * @param account 账号
     * @return
     */
    public boolean isAutoLogin(String account) {
        // The argument must equal the display name that setAutoLogin used, or the keys differ. An
        // unset key reads as false.
        return PrefsHelper.getBoolean("KEY_AUTO_LOGIN_" + account, false);
    }
    /**
     * 判断公告是否已弹出
     *
     * @param account
     * @return
     */
    public boolean isNoticeAlreadyPopup(String account) {
        // The flag is keyed by the given string, so it stays false until markNoticeAlreadyPopup
        // runs with the same string.
        return PrefsHelper.getBoolean("KEY_NOTICE_ALREADY_POPUP_" + account, false);
    }
    /**
     * 标记公告已弹出
     *
     * @param account
     */
    public void markNoticeAlreadyPopup(String account) {
        PrefsHelper.putBoolean("KEY_NOTICE_ALREADY_POPUP_" + account, true);
    }
    /**
     * 设置隐藏时不再显示提示
     */
    public void setFlowTipHiddenAlways() {
        PrefsHelper.putBoolean("KEY_FLOW_HIDE_IS_NOT_TIP_ALWAYS_", true);
    }
    /**
     * 判断是否已设置隐藏时不再显示提示
     *
     * @return
     */
    public boolean isFlowTipHiddenAlways() {
        return PrefsHelper.getBoolean("KEY_FLOW_HIDE_IS_NOT_TIP_ALWAYS_", false);
    }
    /**
     * 判断是否需要提示窗口权限
     *
     * @return
     */
    public boolean isTipWindowPermissionEnabled() {
        // Defaults to true, so the tip stays enabled until disableTipWindowPermission stores
        // false.
        boolean enabled = PrefsHelper.getBoolean("KEY_TIP_WINDOW_PERMISSION", true);
        Logger.info("KEY_TIP_WINDOW_PERMISSION: " + enabled);
        return enabled;
    }
    public void disableTipWindowPermission() {
        PrefsHelper.putBoolean("KEY_TIP_WINDOW_PERMISSION", false);
    }
    public void markRoleCreated(UserExtraData data) {
        if (data == null) {
            return;
        }
        String roleId = data.getRoleID();
        String serverId = data.getServerID();
        String sessionKey = AccountManager.getCurrentAccount().getToken();
        // Nothing is stored if the token, the role ID or the server ID is empty. Example: token t,
        // server 5 and role 9 give the key KEY_ROLE_CREATE_SUCCESS_t_5_9.
        if (TextUtils.isEmpty(sessionKey) || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(serverId)) {
            return;
        }
        PrefsHelper.putBoolean("KEY_ROLE_CREATE_SUCCESS_" + sessionKey + "_" + serverId + "_" + roleId,
                true);
    }
    public boolean isRoleCreated(UserExtraData data) {
        if (data == null) {
            return false;
        }
        String roleId = data.getRoleID();
        String serverId = data.getServerID();
        // Builds the same key as markRoleCreated, so it reads true only after a mark with an equal
        // token, server and role.
        String key =
                "KEY_ROLE_CREATE_SUCCESS_" + AccountManager.getCurrentAccount().getToken() + "_" + serverId + "_" + roleId;
        return PrefsHelper.getBoolean(key, false);
    }
    public void saveImei(String imei) {
        // A null or empty IMEI is ignored and any earlier value is kept. getImei returns an empty
        // string when none was saved.
        if (!TextUtils.isEmpty(imei) ) {
            PrefsHelper.putString("KEY_IMEI", imei);
        }
    }
    public String getImei() {
        return PrefsHelper.getString("KEY_IMEI", "");
    }
}
