/*
 * Base for channel platforms. Lifecycle hooks do nothing here. The server flows initialize,
 * doFusionSdkLogin and charge each build a parameter map, send it through postFusion, and turn the
 * answer into listener calls. postFusion runs the HTTP POST on a new thread and returns to the
 * main thread, so these listener calls arrive there. State carries across calls: the entry sets
 * RuntimeState.appId and appSecret before initialize, initialize sets channelName for login, and
 * login sets fusionUid and fusionToken for charge. Subclasses adapt getLoginParam and
 * parseOrderAndPay to their channel.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvinix.vvsdk.api.HttpClient;
import com.talvinix.vvsdk.util.MainThread;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.InitResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A channel platform under the fusion SDK. This base talks to the fusion server (initialize, user
 * login, pay request); a channel platform overrides the parts its own SDK does. As it stands it is
 * the platform of no channel: init succeeds, login fails, exit is left to the game.
 */
public abstract class BasePlatform {

    /** The fusion user of the current login; the pay request is made for this user. */
    protected String fusionUid;
    /**
     * Token the fusion server returned at login and sent with each charge; null until a login
     * succeeds.
     */
    protected String fusionToken;

    /**
     * onSuccess may throw JSONException. postFusion turns that into onFailure with the JSON error
     * message.
     */
    interface FusionCallback {
        void onSuccess(JSONObject data) throws JSONException;

        void onFailure(String message);
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * The default succeeds at once. An override initializes its channel SDK with the appid and
     * appsecret passed in prop.
     */
    public void init(Activity context, Properties prop, CallbackHandler.OnInitListener listener) {
        listener.onSuccess();
    }

    public void login(Activity context) {
        // -202 is the login failure code used throughout this class.
        CallbackHandler.onLoginFailure(-202, Constants.ResourceStrings.platformLoginFailMsg);
    }

    public void logout(Activity context) {
        CallbackHandler.onLogoutSuccess();
    }

    public void exit(Activity context, CallbackHandler.OnExitListener listener) {
        listener.onGameExit();
    }

    public void setRoleData(Context context, GameRoleBean gameRole) {
    }

    /**
     * Needs at least one argument; params[0] is the channel session. doFusionSdkLogin also passes
     * the channel name as params[1], which this default ignores.
     */
    protected JSONObject getLoginParam(String... params) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("token", params[0]);
        return jo;
    }

    protected void parseOrderAndPay(Context context, JsonObject orderJson, CallbackHandler.OnChargeListener listener) {
        // -203 is the pay failure code, shared with a failed pay request.
        listener.onFailure(-203, Constants.ResourceStrings.noPaymentMsg);
    }

    /**
     * Asks the fusion server which channel runs this app, then initializes the platform with the
     * app's id and secret.
     */
    public void initialize(final Activity activity, final CallbackHandler.OnInitListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", RuntimeState.appId);
        postFusion(Constants.ApiPaths.initializePath, params, new FusionCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // optString gives an empty string when the server sends no channel.
                RuntimeState.channelName = data.optString("channel");
                RuntimeState.initResult = new InitResult();
                Properties prop = new Properties();
                prop.setProperty("appid", RuntimeState.appId);
                prop.setProperty("appsecret", RuntimeState.appSecret);
                // The platform's own init runs only after the server accepted the app, and it
                // reports to the same listener.
                init(activity, prop, listener);
            }

            @Override
            public void onFailure(String message) {
                // -201 is the init failure code, with the server's or HTTP error message appended.
                listener.onFailure(-201, Constants.ResourceStrings.platformInitFailMsg + ": " + message);
            }
        });
    }

    /**
     * Logs the channel's user into the fusion server with the channel session, and reports the
     * fusion account, uid and token to the game.
     */
    protected void doFusionSdkLogin(Activity activity, String userName, String session) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", RuntimeState.appId);
        params.put("username", userName);
        try {
            // If the login data cannot be built, login fails without any request being sent.
            params.put("data", getLoginParam(session, RuntimeState.channelName).toString());
        } catch (JSONException e) {
            CallbackHandler.onLoginFailure(-202, Constants.ResourceStrings.platformLoginFailMsg);
            return;
        }
        postFusion(Constants.ApiPaths.loginPath, params, new FusionCallback() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                // getString throws when uid, token or account is missing, and postFusion then
                // reports a login failure.
                fusionUid = data.getString("uid");
                fusionToken = data.getString("token");
                CallbackHandler.onLoginSuccess(data.getString("account"), fusionUid, fusionToken);
            }

            @Override
            public void onFailure(String message) {
                CallbackHandler.onLoginFailure(-202, Constants.ResourceStrings.platformLoginFailMsg + ": " + message);
            }
        });
    }

    /**
     * Asks the fusion server for an order for the price in fen, then pays it through the platform.
     */
    public void charge(final Activity activity, String orderNo, String productName, long priceFen, String serverId,
                       String roleName, String roleLevel, boolean fixed, String ext,
                       final CallbackHandler.OnChargeListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", RuntimeState.appId);
        // Both values come from the last successful login and are null before one.
        params.put("uid", fusionUid);
        params.put("token", fusionToken);
        params.put("cp_order_id", orderNo);
        params.put("product_name", productName);
        // The amount is sent in fen as a decimal string; for example, 6 yuan is "600".
        params.put("amount", String.valueOf(priceFen));
        params.put("server_id", serverId);
        params.put("role_name", roleName);
        params.put("role_level", roleLevel);
        params.put("fixed", fixed ? "1" : "0");
        params.put("ext", ext);
        postFusion(Constants.ApiPaths.payRequestPath, params, new FusionCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The org.json data is reserialized and parsed with Gson, because parseOrderAndPay
                // takes a Gson JsonObject.
                parseOrderAndPay(activity, JsonParser.parseString(data.toString()).getAsJsonObject(), listener);
            }

            @Override
            public void onFailure(String message) {
                listener.onFailure(-203, Constants.ResourceStrings.payRequestFailMsg + ": " + message);
            }
        });
    }

    /**
     * Posts to the fusion server off the main thread; the answer {code, msg, data} comes back on the
     * main thread, code 0 being success.
     */
    void postFusion(final String path, final Map<String, String> params, final FusionCallback callback) {
        // Only the first entry from loadEntries is used.
        final String url = Constants.ApiPaths.loadEntries().get(0).url(path);
        // Each request gets its own thread; no pool is used.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                JSONObject data = null;
                try {
                    String body = HttpClient.post(url, params);
                    // A null or empty body counts as a server error.
                    if (TextUtils.isEmpty(body)) {
                        message = Constants.ResourceStrings.httpServerErrorMsg;
                    } else {
                        JSONObject json = new JSONObject(body);
                        message = json.optString("msg");
                        // A missing code reads as -1. Any non-zero code fails with the server's
                        // msg, which is empty when absent.
                        if (json.optInt("code", -1) == 0) {
                            data = json.optJSONObject("data");
                            if (data == null) {
                                // A code of 0 with no data object still succeeds with an empty
                                // object, so a null result marks failure only.
                                data = new JSONObject();
                            }
                        }
                    }
                } catch (IOException e) {
                    // An IOException means the connection failed; a JSONException here means the
                    // body was not valid JSON.
                    message = Constants.ResourceStrings.httpConnectErrorMsg;
                } catch (JSONException e) {
                    message = Constants.ResourceStrings.httpJsonErrorMsg;
                }
                // Final copies let the main-thread runnable capture the outcome.
                final JSONObject result = data;
                final String error = message;
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onFailure(error);
                            return;
                        }
                        try {
                            callback.onSuccess(result);
                        } catch (JSONException e) {
                            callback.onFailure(Constants.ResourceStrings.httpJsonErrorMsg);
                        }
                    }
                });
            }
        }).start();
    }
}
