package com.talvinix.vvsdk.api;

import com.talvinix.vvsdk.api.bean.ExtraData;
import com.talvinix.vvsdk.api.bean.LoginResult;
import com.talvinix.vvsdk.api.bean.ActivityAdList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answers come in an envelope {"status": 200, "code": 0, "msg": "...", "data": ...}:
 * status is the server's HTTP-like state (200 handled), code its own result (0 success, otherwise
 * an error such as 26 "not logged in" whose msg is shown to the user). Local error codes: -2
 * unreadable answer, -3 request failed, -4 server state other than 200, -6 empty answer, -7 unknown.
 */
public class ResponseParser {

    public static boolean isSuccess(JSONObject json) {
        return json.optInt("status", -1) == 200 && json.optInt("code", -1) == 0;
    }

    public static ApiResult parse(JSONObject json) {
        ApiResult result = new ApiResult();
        if (json.has("status")) {
            int status = json.optInt("status", -1);
            result.setHttpCode(status);
            result.setErrorCode(status == 200 ? json.optInt("code", -7) : -4);
        }
        String msg = json.optString("msg", null);
        if (msg != null && !"null".equals(msg)) {
            result.setMessage(msg);
        }
        return result;
    }

    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 0:
                return "成功";
            case -2:
                return "数据解析错误";
            case -3:
                return "网络连接失败,请检查网络";
            case -4:
                return "服务器错误";
            case -6:
                return "服务器无响应";
            default:
                return "未知错误";
        }
    }

    public static ExtraData parseExtraData(String response) throws JSONException {
        ExtraData data = new ExtraData();
        data.setExtras(new JSONObject(response).getJSONObject("extras"));
        return data;
    }

    public static LoginResult parseLoginResult(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        LoginResult info = new LoginResult();
        info.setUserId(json.getString("orderId"));
        info.setUserName(json.optString("productName"));
        info.setSession(json.optString("payTime"));
        info.setPhone(json.optString("payChannel"));
        info.setCertState(json.optInt("quantity", 0));
        return info;
    }

    public static ActivityAdList parseStartupItem(String response) throws JSONException {
        JSONArray array = new JSONObject(response).getJSONArray("items");
        ActivityAdList adList = new ActivityAdList();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            ActivityAdList.StartupItem startupItem = new ActivityAdList.StartupItem();
            startupItem.setId(item.getString("id"));
            startupItem.setType(item.optInt("type"));
            startupItem.setValid(item.optBoolean("isValid"));
            startupItem.setStartUpImgUrl(item.optString("startUpImgUrl"));
            startupItem.setTitle(item.optString("title"));
            adList.getItems().add(startupItem);
        }
        return adList;
    }
}
