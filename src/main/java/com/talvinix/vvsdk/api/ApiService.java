/*
 * Builds one parameter map per SDK server endpoint and passes it, with the shared base URL list,
 * to ApiRequester, so each public method sends one request. Register, fast register and login
 * append the same device fields from SdkConfig, and several account calls take the user id from
 * the token of AccountManager's current account. getUserInfo and syncData wrap the caller's
 * callback in handler objects before sending. requestInBackground and fetchQqUserInfo skip
 * ApiRequester and call HttpClient directly, delivering results through their own threads.
 */
package com.talvinix.vvsdk.api;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.talvinix.vvsdk.accountstore.AccountStore;
import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.api.param.AttainGiftRequest;
import com.talvinix.vvsdk.api.param.BindMobileRequest;
import com.talvinix.vvsdk.api.param.CertificationRequest;
import com.talvinix.vvsdk.api.param.FastRegisterRequest;
import com.talvinix.vvsdk.api.param.GiftListRequest;
import com.talvinix.vvsdk.api.param.LoginParam;
import com.talvinix.vvsdk.api.param.LogoutRequest;
import com.talvinix.vvsdk.api.param.PayOrder;
import com.talvinix.vvsdk.api.param.RegisterRequest;
import com.talvinix.vvsdk.api.param.InitRequest;
import com.talvinix.vvsdk.api.param.SendCodeRequest;
import com.talvinix.vvsdk.api.param.UpdateInfoRequest;
import com.talvinix.vvsdk.api.param.UpdatePasswordRequest;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.constant.AppConstants;
import com.talvinix.vvsdk.model.AccountInfo;
import com.talvinix.vvsdk.model.DeviceParams;
import com.talvinix.vvsdk.open.PayInfo;
import com.talvinix.vvsdk.open.UserExtraData;
import com.talvinix.vvsdk.pay.PayType;
import com.talvinix.vvsdk.util.AppHelper;
import com.talvinix.vvsdk.util.ChannelInfo;
import com.talvinix.vvsdk.util.DebugLog;
import com.talvinix.vvsdk.util.Md5Util;
import com.talvinix.vvsdk.util.Validator;
import com.tormevex.sdk.config.ApiHosts;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class ApiService {
    /**
     * Created eagerly when the class loads; with the private constructor this is the only
     * instance.
     */
    private static ApiService instance = new ApiService();


    /**
     * Assigning the reference shares the same list object as ApiHosts.baseUrls, so changes to that
     * list are seen by every request here. getDownloadUrl reads index 0.
     */
    public static ArrayList<String> apiBaseUrls = ApiHosts.baseUrls;

    public static ApiService getInstance() {
        return instance;
    }

    private ApiService() {
    }


    /**
     * Sends only the device fields that are non-null, plus the app version, the fixed API version
     * and the channel-change flag as a string.
     */
    public void initSdk(InitRequest param, final ApiRequester.ApiCallback callback) {
        // A TreeMap keeps keys sorted, so the parameter order is the same on every call regardless
        // of insertion order.
        TreeMap<String, String> paramsMap = new TreeMap<>();
        if (param.getMac() != null) {
            paramsMap.put("mac", param.getMac());
        }

        if (param.getImei() != null) {
            paramsMap.put("imei", param.getImei());
        }

        if (param.getModel() != null) {
            paramsMap.put("model", param.getModel());
        }

        if (param.getRelease() != null) {
            paramsMap.put("release", param.getRelease());
        }

        paramsMap.put("gameVersion", AppHelper.getAppVersion());
        // AppConfig.fillCommonParams only adds its 1.0 default when apiVersion is absent, so a map
        // passing through it keeps this 1.1.
        paramsMap.put("apiVersion", "1.1");
        paramsMap.put("isChannelChange", String.valueOf(param.getChannelChange()));
        ApiRequester.request("Api/SDKInit.do?", apiBaseUrls, paramsMap, callback);
    }

    /**
     * Sends an empty parameter map; the endpoint path is the only thing that sets this request
     * apart from fetchStartActivity.
     */
    public void fetchNotice(final ApiRequester.ApiCallback callback) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        ApiRequester.request("Api/SDKNotice.do?", apiBaseUrls, paramsMap, callback);
    }

    public void fetchStartActivity(final ApiRequester.ApiCallback callback) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        ApiRequester.request("Api/SdkStartActivity.do?", apiBaseUrls, paramsMap, callback);
    }


    /**
     * The only value taken from the request is the password; every other field describes the
     * device.
     */
    public void fastRegister(FastRegisterRequest param, final ApiRequester.ApiCallback callback) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        // The password is hashed before it enters the map, so the plain text is never part of the
        // request parameters.
        paramsMap.put("password", Md5Util.md5(param.getPassword()));

        // Each device value is added only when Validator.isEmpty rejects it as empty, so a device
        // without a SIM or Wi-Fi simply omits those keys.
        DeviceParams deviceInfo = SdkConfig.getDeviceInfo();
        String value = deviceInfo.getImei();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("imei", value);
        }

        value = deviceInfo.getAndroidId();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("androidId", value);
        }

        value = deviceInfo.getBrand();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("brand", value);
        }

        value = deviceInfo.getCardSerialNum();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("cardSerialNum", value);
        }

        value = deviceInfo.getImsi();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("imsi", value);
        }

        value = deviceInfo.getMacAddress();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("macAddress", value);
        }

        value = deviceInfo.getModel();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("model", value);
        }

        value = deviceInfo.getOperator();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("operator", value);
        }

        value = deviceInfo.getWifiSsid();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("wifissid", value);
        }

        value = deviceInfo.getProducer();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("producer", value);
        }

        // These two values come from ChannelInfo and AppHelper rather than DeviceParams, but
        // follow the same skip-when-empty rule.
        value = ChannelInfo.readAdbDeviceId();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("BD", value);
        }

        value = AppHelper.getDeviceIdSafe();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("devicePhone", value);
        }

        ApiRequester.request("Api/FastRegister.do?", apiBaseUrls, paramsMap, callback);
    }

    /**
     * Like fastRegister, but also sends the user source, the SMS code and a phone number with its
     * country prefix removed.
     */
    public void register(RegisterRequest param, final ApiRequester.ApiCallback callback) {

        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("user_from", param.getUserFrom());

        // Strip the country code prefix
        String phoneNumber = param.getPhoneNumber();
        if (phoneNumber.startsWith("+86")) {
            phoneNumber = phoneNumber.substring(3);
        }

        // Both checks run in turn: "+868612345" becomes "8612345" and then "12345", and "8612345"
        // becomes "12345". A number whose own digits begin with 86 loses them too.
        if (phoneNumber.startsWith("86")) {
            phoneNumber = phoneNumber.substring(2);
        }

        paramsMap.put("phoneNumber", phoneNumber);
        paramsMap.put("password", Md5Util.md5(param.getPassword()));
        paramsMap.put("msgCode", param.getMsgCode());

        // Same device block as fastRegister, appended after the account fields.
        DeviceParams deviceInfo = SdkConfig.getDeviceInfo();
        String value = deviceInfo.getImei();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("imei", value);
        }

        value = deviceInfo.getAndroidId();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("androidId", value);
        }

        value = deviceInfo.getBrand();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("brand", value);
        }

        value = deviceInfo.getCardSerialNum();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("cardSerialNum", value);
        }

        value = deviceInfo.getImsi();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("imsi", value);
        }

        value = deviceInfo.getMacAddress();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("macAddress", value);
        }

        value = deviceInfo.getModel();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("model", value);
        }

        value = deviceInfo.getOperator();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("operator", value);
        }

        value = deviceInfo.getWifiSsid();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("wifissid", value);
        }

        value = deviceInfo.getProducer();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("producer", value);
        }

        value = ChannelInfo.readAdbDeviceId();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("BD", value);
        }

        value = AppHelper.getDeviceIdSafe();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("devicePhone", value);
        }

        ApiRequester.request("Api/Register.do?", apiBaseUrls, paramsMap, callback);
    }

    /**
     * Serves both password login and third-party login: every credential field is optional and
     * sent only when non-empty, so the server sees whichever combination the caller filled in.
     */
    public void login(LoginParam param, final ApiRequester.ApiCallback callback) {

        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("user_from", param.getUserFrom());

        String phoneNumber = param.getPhoneNumber();
        if (!Validator.isEmpty(phoneNumber)) {
            paramsMap.put("phoneNumber", phoneNumber);
        }

        String password = param.getPassword();
        if (!Validator.isEmpty(password)) {
            // A password that is already hashed is sent unchanged; hashing it again would produce
            // a different value from the one the server expects.
            if (param.isPasswordHashed()) {
                paramsMap.put("password", password);
            } else {
                paramsMap.put("password", Md5Util.md5(password));
            }
        }

        String openId = param.getOpenId();
        if (!Validator.isEmpty(openId)) {
            paramsMap.put("openid", openId);
        }
        String access_token = param.getAccessToken();
        if (!Validator.isEmpty(access_token)) {
            paramsMap.put("access_token", access_token);
        }

        String nickName = param.getNickName();
        if (!Validator.isEmpty(nickName)) {
            paramsMap.put("nickName", nickName);
        }

        String wxOpenId = param.getUid();
        if (!Validator.isEmpty(wxOpenId)) {
            paramsMap.put("uid", wxOpenId);
        }

        String id = param.getRecipientId();
        if (!Validator.isEmpty(id)) {
            paramsMap.put("recipientId", id);
        }

        String user = param.getUserId();
        if (!Validator.isEmpty(user)) {
            paramsMap.put("userId", user);
        }

        // Same device block as fastRegister and register.
        DeviceParams deviceInfo = SdkConfig.getDeviceInfo();
        String value = deviceInfo.getImei();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("imei", value);
        }

        value = deviceInfo.getAndroidId();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("androidId", value);
        }

        value = deviceInfo.getBrand();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("brand", value);
        }

        value = deviceInfo.getCardSerialNum();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("cardSerialNum", value);
        }

        value = deviceInfo.getImsi();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("imsi", value);
        }

        value = deviceInfo.getMacAddress();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("macAddress", value);
        }

        value = deviceInfo.getModel();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("model", value);
        }

        value = deviceInfo.getOperator();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("operator", value);
        }

        value = deviceInfo.getWifiSsid();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("wifissid", value);
        }

        value = deviceInfo.getProducer();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("producer", value);
        }

        value = ChannelInfo.readAdbDeviceId();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("BD", value);
        }

        value = AppHelper.getDeviceIdSafe();
        if (!Validator.isEmpty(value)) {
            paramsMap.put("devicePhone", value);
        }

        ApiRequester.request("Api/SDKLogin.do?", apiBaseUrls, paramsMap, callback);
    }

    /**
     * The only call here that goes through requestWithFlag; it passes false for the flag, with the
     * user id taken from the request object.
     */
    public void logout(LogoutRequest param, final ApiRequester.ApiCallback callback) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("userId", param.getUserId());
        ApiRequester.requestWithFlag("Api/SDKLogout.do?", apiBaseUrls, paramsMap, false, callback);
    }

    public void sendSmsCode(SendCodeRequest param, final ApiRequester.ApiCallback callback) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("phoneNumber", param.getPhoneNumber());
        // The numeric SMS type is sent as its decimal string.
        paramsMap.put("smsType", String.valueOf(param.getSmsType()));
        ApiRequester.request("Api/SendMsg.do?", apiBaseUrls, paramsMap, callback);
    }

    /**
     * bindPhone and untiePhone send the same three fields and differ only in the endpoint path.
     */
    public void bindPhone(final BindMobileRequest param, final ApiRequester.ApiCallback callback) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("userId", param.getUserId());
        paramsMap.put("phoneNumber", param.getPhoneNumber());
        paramsMap.put("msgCode", param.getMsgCode());
        ApiRequester.request("Api/BindMobile.do?", apiBaseUrls, paramsMap, callback);

    }

    public void untiePhone(final BindMobileRequest param, final ApiRequester.ApiCallback callback) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("userId", param.getUserId());
        paramsMap.put("phoneNumber", param.getPhoneNumber());
        paramsMap.put("msgCode", param.getMsgCode());
        ApiRequester.request("Api/UntieThePhone.do?", apiBaseUrls, paramsMap, callback);
    }

    /**
     * When no account is logged in, nothing is sent and the callback is never invoked. The user id
     * sent is the current account's token.
     */
    public void verifyOldPassword(String pwd, final ApiRequester.ApiCallback callback) {
        if (AccountManager.isLoggedIn()) {
            TreeMap<String, String> paramsMap = new TreeMap<>();
            paramsMap.put("userId", AccountManager.getCurrentAccount().getToken());
            paramsMap.put("oldPwd", Md5Util.md5(pwd));
            ApiRequester.request("Api/VerifyOldPass.do?", apiBaseUrls, paramsMap, callback);
        }
    }

    public void updatePassword(final UpdatePasswordRequest param, final ApiRequester.ApiCallback callback) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("userId", param.getUserId());
        paramsMap.put("phoneNumber", param.getPhoneNumber());
        paramsMap.put("msgCode", param.getMsgCode());
        // The old password is optional and is hashed only when present. The new password is always
        // hashed.
        if (!Validator.isEmpty(param.getOldPassword())) {
            paramsMap.put("oldPwd", Md5Util.md5(param.getOldPassword()));
        }
        paramsMap.put("password", Md5Util.md5(param.getNewPassword()));
        ApiRequester.request("Api/UpdatePwd.do?", apiBaseUrls, paramsMap, callback);
    }

    /**
     * The user id comes from the request object, not from the current account.
     */
    public void getGiftList(final GiftListRequest param, final ApiRequester.ApiCallback callback) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("userId", param.getUserId());
        ApiRequester.request("Api/GameGiftListNew.do?", apiBaseUrls, paramsMap, callback);
    }

    /**
     * Sends the gift id together with the user id taken from the request object.
     */
    public void attainGiftKey(final AttainGiftRequest param, final ApiRequester.ApiCallback callback) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("giftId", param.getGiftId());
        paramsMap.put("userId", param.getUserId());
        ApiRequester.request("Api/AttainGiftKey.do?", apiBaseUrls, paramsMap, callback);

    }

    /**
     * Combines the game's PayInfo with the current account's token and display name, the app
     * package and label, and a pay channel derived from the pay type.
     */
    public void payOrder(PayOrder param, final ApiRequester.ApiCallback callback) {

        TreeMap<String, String> paramsMap = new TreeMap<>();
        PayInfo payInfo = param.getPayInfo();
        paramsMap.put("cpOrderId", payInfo.getOrderID());
        paramsMap.put("money", String.valueOf(payInfo.getPrice()));
        paramsMap.put("userId", AccountManager.getCurrentAccount().getToken());
        paramsMap.put("userName", AccountManager.getCurrentAccount().getDisplayName());
        paramsMap.put("zoneId", payInfo.getServerId());
        paramsMap.put("zoneName", payInfo.getServerName());
        paramsMap.put("notifyUrl", payInfo.getPayNotifyUrl());
        paramsMap.put("extension", payInfo.getExtension());
        paramsMap.put("productId", payInfo.getProductId());
        paramsMap.put("productName", payInfo.getProductName());
        paramsMap.put("productDesc", payInfo.getProductDesc());
        paramsMap.put("roleName", payInfo.getRoleName());
        paramsMap.put("roleId", payInfo.getRoleId());
        paramsMap.put("appPackage", AppContext.getContext().getPackageName());
        paramsMap.put("appName", AppHelper.getAppLabel());
        // A zero amount adds payInside=1; any other amount leaves the key out.
        if (param.getAmount() == 0) {
            paramsMap.put("payInside", "1");
        }

        // Each known pay type maps to a channel code, and the H5 type also sets wapPay=1. Any
        // other type sends no payChannel at all.
        PayType payType = param.getPayParams();
        switch (payType) {
            case TYPE_ZFB:
                paramsMap.put("payChannel", "2");
                break;
            case TYPE_WEIFUTONG_WEIXIN:
                paramsMap.put("payChannel", "1");
                break;
            case TYPE_BLACK_BEAN:
                paramsMap.put("payChannel", "0");
                break;
            case TYPE_WEIXIN_H5:
                paramsMap.put("payChannel", "11");
                paramsMap.put("wapPay", "1");
                break;
            default:
                break;
        }
        ApiRequester.request("Api/PayOrder.do?", apiBaseUrls, paramsMap, callback);
    }

    /**
     * updateInfo and realNameAuth take the user id from the current account's token, ignoring any
     * id the request object might carry.
     */
    public void updateInfo(final UpdateInfoRequest param, final ApiRequester.ApiCallback callback) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("userId", AccountManager.getCurrentAccount().getToken());
        paramsMap.put("nickName", param.getNickName());
        ApiRequester.request("Api/UpdateInfo.do?", apiBaseUrls, paramsMap, callback);
    }

    public void realNameAuth(final CertificationRequest param, final ApiRequester.ApiCallback callback) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("userId", AccountManager.getCurrentAccount().getToken());
        paramsMap.put("realName", param.getRealName());
        paramsMap.put("idCard", param.getIdCard());
        ApiRequester.request("Api/RealNameAuth.do?", apiBaseUrls, paramsMap, callback);
    }

    /**
     * Bypasses ApiRequester and the base URLs: the access token is appended unencoded to a fixed
     * QQ endpoint. Params are null, so HttpClient.get uses the URL as built and runs the callback
     * on its worker thread.
     */
    public void fetchQqUserInfo(String param, HttpClient.HttpCallback callback) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://graph.qq.com/oauth2.0/me?").append("access_token=").append(param);
        HttpClient.getAsync(sb.toString(), null, callback);
    }


    /**
     * path must be a full URL, because HttpClient.post uses it as is. The POST runs on a new
     * thread, and the listener is always called on the main thread, whether the call succeeds or
     * fails.
     */
    public void requestInBackground(final String path, final Map<String, String> params, final ApiRequester.ApiCallback listener) {
        new Thread() {
            @Override
            public void run() {

                final String result;
                try {
                    // On a non-200 status post returns an empty string. new JSONObject("") then
                    // throws, and the catch at the end delivers an empty ApiResult.
                    result = HttpClient.post(path, params);
                } catch (IOException e) {
                    postEmptyResult(listener);
                    return;
                }

                final JSONObject json;
                try {
                    json = new JSONObject(result);
                    // The JSON is parsed on the worker thread; only the interpretation and the
                    // listener call are posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                ApiResult apiResult = null;
                                try {
                                    // Both branches end in ResponseParser.parse; the failure
                                    // branch re-parses the trimmed response text before parsing
                                    // it.
                                    if (ResponseParser.isSuccess(json)) {
                                        apiResult = ResponseParser.parse(json);
                                    } else {
                                        String respText = result.trim();
                                        if (!Validator.isEmpty(respText)) {
                                            JSONObject json = new JSONObject(respText);
                                            if (json != null) {
                                                apiResult = ResponseParser.parse(json);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                }

                                // Guarantees the listener never receives null, even if parsing
                                // threw inside the runnable.
                                if (apiResult == null) {
                                    apiResult = new ApiResult();
                                }

                                listener.onResult(apiResult);
                            }
                        }
                    });
                } catch (JSONException ex) {
                    postEmptyResult(listener);
                }

            }
        }.start();
    }

    /** requestInBackground 失败时同样在主线程回调空结果 */
    private static void postEmptyResult(final ApiRequester.ApiCallback listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(new ApiResult());
                }
            });
        }
    }

    /**
     * Sends an empty parameter map to the bean list endpoint.
     */
    public void getBlackBeanList(final ApiRequester.ApiCallback callback) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        ApiRequester.request("Api/GetBlackBeanList.do?", apiBaseUrls, paramsMap, callback);
    }

    /**
     * Requests the fields named by the varargs items for the current account. With no items, only
     * userId is sent.
     */
    public void getUserInfo(final ApiRequester.ApiCallback callback, AppConstants... items) {

        AccountInfo account = AccountManager.getCurrentAccount();

        TreeMap<String, String> paramsMap = new TreeMap<String, String>();
        paramsMap.put("userId", account.getToken());
        for (AppConstants item : items) {
            // Each item becomes a key whose value is its own enum name; an item named X adds X=X.
            paramsMap.put(item.name(), item.name());
        }

        // UserInfoHandler receives the requested items and the caller's callback, so it handles
        // the response before the caller sees it.
        ApiRequester.request("Api/GetUserInfo.do?", apiBaseUrls, paramsMap, new UserInfoHandler(this, items, callback));
    }

    public String getDownloadUrl() {
        // Built directly from the first base URL and the AppConfig ids without going through
        // ApiRequester. If mcId or scId was never set, string concatenation inserts the text
        // "null".
        String defaultDownloadUrl = apiBaseUrls.get(0) + "Api/DownloadGame.do?gameId=Hey002&mcId=" + AppConfig.getMcId() + "&scId=" + AppConfig.getScId() + "&deviceType=1";
        DebugLog.info("APP下载地址: " + defaultDownloadUrl);
        return defaultDownloadUrl;
    }

    /**
     * Synchronized, so concurrent syncs from several threads build and send their maps one at a
     * time.
     */
    public synchronized void syncData(@NonNull UserExtraData param, final ApiRequester.ApiCallback callback) {

        TreeMap<String, String> paramsMap = new TreeMap<String, String>();
        paramsMap.put("userId", AccountManager.getCurrentAccount().getToken());

        // A role not yet recorded in AccountStore is forced to data type 2. This changes the
        // caller's object, not a copy.
        if (!AccountStore.getInstance().isRoleCreated(param)) {
            param.setDataType(2);
        }

        // Data types 1/2 -> action 1, 3/5 -> action 2, 4 -> action 3
        int dataType = param.getDataType().intValue();
        if (dataType == 2 || dataType == 1) {
            paramsMap.put("actionType", "1");
        } else if (dataType == 3 || dataType == 5) {
            paramsMap.put("actionType", "2");
        } else if (dataType == 4) {
            paramsMap.put("actionType", "3");
        } else {
            // An unmapped data type sends nothing, and the callback, if any, gets an empty
            // ApiResult at once on the calling thread.
            if (callback != null) {
                callback.onResult(new ApiResult());
            }
            return;
        }

        paramsMap.put("zoneId", param.getServerID());
        paramsMap.put("zoneName", param.getServerName());
        paramsMap.put("roleId", param.getRoleID());
        paramsMap.put("roleName", param.getRoleName());
        paramsMap.put("roleLevel", param.getRoleLevel());
        // The money number is sent as its decimal string.
        paramsMap.put("gameCoin", String.valueOf(param.getMoneyNum()));

        // SyncDataCallback gets the same param object, which may have been changed above.
        ApiRequester.request("Api/SyncData.do?", apiBaseUrls, paramsMap, new SyncDataCallback(this, param, callback));
    }

    /**
     * Intrinsic locks are reentrant, so calling the other synchronized overload from here does not
     * deadlock.
     */
    public synchronized void syncData(UserExtraData param) {
        syncData(param, null);
    }
}
