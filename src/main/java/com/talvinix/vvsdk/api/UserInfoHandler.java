package com.talvinix.vvsdk.api;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.api.ApiRequester.ApiCallback;
import com.talvinix.vvsdk.api.callback.ResultHandler;
import com.talvinix.vvsdk.constant.AppConstants;
import com.talvinix.vvsdk.model.AccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a user-info response into updates on the current AccountManager account. parse hands the
 * body to parseUserInfo, which copies only the requested fields, and the success path then
 * notifies the callback without passing any data. Errors are forwarded to the callback unchanged.
 */
class UserInfoHandler extends ResultHandler {
    final ApiService apiService;
    final AppConstants[] fields;
    final ApiCallback callback;

    UserInfoHandler(ApiService apiService, AppConstants[] fields, ApiCallback callback) {
        this.apiService = apiService;
        this.fields = fields;
        this.callback = callback;
    }

    protected JSONObject parseUserInfo(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        AccountInfo account = AccountManager.getCurrentAccount();
        // Each enum constant's name is its JSON key, and each value is read as a string and then
        // converted. Example: field ingots with {"ingots":"12.5"} sets ingots to 12.5. A missing
        // key throws JSONException after earlier fields were already set, which leaves the account
        // partly updated.
        for (AppConstants field : this.fields) {
            switch(field) {
                case nickName:
                    account.setNickname(json.getString(AppConstants.nickName.name()));
                    break;
                case ingots:
                    account.setIngots(Double.valueOf(json.getString(AppConstants.ingots.name())).doubleValue());
                    break;
                case blackBean:
                    account.setBlackBean(Double.valueOf(json.getString(AppConstants.blackBean.name())).doubleValue());
                    break;
                case platVipTime:
                    account.setVipTime(Long.valueOf(json.getString(AppConstants.platVipTime.name())).longValue());
                    break;
                case liveDiamond:
                    account.setLiveDiamond(Double.valueOf(json.getString(AppConstants.liveDiamond.name())).doubleValue());
                    break;
                case idCard:
                    account.setIdCard(json.getString(AppConstants.idCard.name()));
                    // realName is optional and becomes an empty string when absent, while a
                    // missing idCard throws.
                    account.setRealName(json.optString("realName"));
                    break;
                default:
                    break;
            }
        }

        return json;
    }

    protected void onSuccess(JSONObject json) {
        if (this.callback != null) {
            // Passes null, so callers read the new values from the current account rather than
            // from the response.
            this.callback.onResponse(null);
        }

    }

    @Override
    protected Object parse(String response) throws JSONException {
        return this.parseUserInfo(response);
    }

    @Override
    protected void onError(ApiResult result) {
        if (this.callback != null) {
            this.callback.onFailure(result);
        }

    }

    @Override
    protected void onSuccess(Object result) {
        // The cast holds because parse returns the JSONObject built by parseUserInfo.
        this.onSuccess((JSONObject)result);
    }
}
