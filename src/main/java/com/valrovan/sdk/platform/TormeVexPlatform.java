/*
 * Adapts the shared BasePlatform flow to the SDK reached through SQPlatform.defaultSdk(). init()
 * stores the activity and init listener, registers an event receiver and starts the SDK. Results
 * of init, login, pay, logout and exit then come back asynchronously to the receiver's @Subscribe
 * handlers. These handlers forward the results to the stored listeners or to CallbackHandler's
 * static callbacks. setRoleData() stores the current role, which pay orders and role reports read,
 * so it must run before pay. The lifecycle callbacks other than onDestroy do nothing.
 */
package com.valrovan.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.valrovan.sdk.common.BasePlatform;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;
import com.talvinix.vvsdk.event.SDKEventReceiver;
import com.talvinix.vvsdk.event.Subscribe;
import com.talvinix.vvsdk.open.GameParamInfo;
import com.talvinix.vvsdk.open.PayInfo;
import com.talvinix.vvsdk.open.SDKParams;
import com.talvinix.vvsdk.open.UserExtraData;
import com.tormevex.sdk.open.SQPlatform;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 神奇联运实例
 */
public class TormeVexPlatform extends BasePlatform {
  /**
   * Set by init() and passed to the SDK by the login-success and role-exit handlers.
   */
  Activity mActivity;
  /**
   * The listeners are saved by init(), exit() and parseOrderAndPay(). The handlers skip the
   * callback while the matching listener is still null.
   */
  CallbackHandler.OnInitListener mInitListener;
  CallbackHandler.OnExitListener mExitListener;
  CallbackHandler.OnChargeListener mChargeListener;

  /**
   * Null until setRoleData() runs; getRoleData() and parseOrderAndPay() dereference it.
   */
  private GameRoleBean mGameRole;
  // 注册sdk事件监听
  private SDKEventReceiver receiver = new SDKEventReceiver() {
    // Event 1 reports init success. Event 2 reports init failure with code -201, the same code
    // initVVSdk uses when initSdk throws.
    @Subscribe(event = 1)
    private void onInitSucc(String msg) {
      if (mInitListener != null) {
        mInitListener.onSuccess();
      }
    }

    @Subscribe(event = 2)
    private void onInitFailed(String msg) {
      if (mInitListener != null) {
        mInitListener.onFailure(-201, msg);
      }
    }

    // Hands the user name and session to doFusionSdkLogin along with the activity saved by init(),
    // so init must have run first.
    @Subscribe(event = 4)
    private void onLoginSucc(String userName, String session) {
      doFusionSdkLogin(mActivity, userName, session);
    }

    // Login failure goes to CallbackHandler's static callback with code -202, since no login
    // listener is stored.
    @Subscribe(event = 5)
    private void onLoginFailed(String errMesg) {
      CallbackHandler.onLoginFailure(-202, errMesg);
    }

    @Subscribe(event = 8)
    private void onPayCancel() { // 支付取消
      if (mChargeListener != null)
        mChargeListener.onFailure(-102, "取消充值");
    }

    // The event carries no order data, so the result reports amount 0 and the fixed identifier
    // tormevex.
    @Subscribe(event = 6)
    private void onPaySuccess() {
      if (mChargeListener != null) {
        PayResult payResult = new PayResult();
        payResult.setAmount(0L);
        payResult.setPayIdentify("tormevex");
        mChargeListener.onSuccess(payResult);
      }
    }

    @Subscribe(event = 7)
    private void onPayFailure() {
      if (mChargeListener != null) {
        mChargeListener.onFailure(-203, "支付失败");
      }
    }

    // No listener is called for this event, so the game gets neither a success nor a failure.
    @Subscribe(event = 9)
    private void onPayUnknown() { // 支付结果未知，目前不处理此状态

    }

    @Subscribe(event = 13)
    private void onLogoutSucc() {
      // The role exit is reported before the game is told about the logout; with no role set
      // (getRoleData() throws) only the game is told.
      try {
        UserExtraData extraData = getRoleData();
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("EXTRA_INFO", extraData);
        SQPlatform.defaultSdk().onRoleExit(mActivity, sdkParams);
      } catch (Exception e) {
        e.printStackTrace();
      }
      CallbackHandler.onLogoutSuccess();
    }

    // Like the logout handler, it reports the role exit first, skipping that step if getRoleData
    // throws, and then tells the exit listener.
    @Subscribe(event = 15)
    private void onExit(String msg) {

      try {
        UserExtraData extraData = getRoleData();
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("EXTRA_INFO", extraData);
        SQPlatform.defaultSdk().onRoleExit(mActivity, sdkParams);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (mExitListener != null)
        mExitListener.onChannelExit();
    }

    // Cancelling exit calls nothing, and the exit listener stays set.
    @Subscribe(event = 16)
    private void onExitCanceled(String msg) {
    }
  };

  @Override
  public void onCreate(Activity activity) {
  }

  @Override
  public void onStart(Activity activity) {
  }

  @Override
  public void onRestart(Activity activity) {
  }

  /**
   * Needs at least two params: the first becomes token and the second channelFlag. Fewer throws
   * ArrayIndexOutOfBoundsException.
   */
  @Override
  protected JSONObject getLoginParam(String... params) throws JSONException {
    JSONObject jo = new JSONObject();
    jo.put("token", params[0]);
    jo.put("channelFlag", params[1]);
    return jo;
  }

  /**
   * Copies the server order into a PayInfo: order_id, ext, gold as the price, cp_goodName as both
   * name and description, and notify_url. The buy count 1, coin count 0 and product id 1 are
   * fixed. Gson's get returns null for an absent key, so each of these keys must be present. Role
   * fields come from mGameRole, and the role level must parse as an int. These steps run outside
   * the try, so their exceptions reach the caller instead of onFailure. The context must be an
   * Activity.
   */
  @Override
  protected void parseOrderAndPay(Context context, JsonObject orderJson, CallbackHandler.OnChargeListener listener) {
    mChargeListener = listener;
    PayInfo payInfo = new PayInfo();
    payInfo.setBuyNum(1);
    payInfo.setOrderID(orderJson.get("order_id").getAsString());
    payInfo.setCoinNum(0);
    payInfo.setExtension(orderJson.get("ext").getAsString());
    payInfo.setPrice(orderJson.get("gold").getAsInt());
    payInfo.setProductId("1");
    payInfo.setProductName(orderJson.get("cp_goodName").getAsString());
    payInfo.setProductDesc(orderJson.get("cp_goodName").getAsString());
    payInfo.setRoleId(mGameRole.getRoleid());
    payInfo.setRoleLevel(Integer.parseInt(mGameRole.getLevel()));
    payInfo.setRoleName(mGameRole.getRolename());
    payInfo.setServerId(mGameRole.getServer_id());
    payInfo.setServerName(mGameRole.getServer_name());
    // A null VIP value is sent as an empty string.
    payInfo.setVip(mGameRole.getVip() == null ? "" : mGameRole.getVip());
    payInfo.setPayNotifyUrl(orderJson.get("notify_url").getAsString());

    SDKParams sdkParams = new SDKParams();
    sdkParams.put("PAY_INFO", payInfo);

    // Only a synchronous throw from pay() is reported here, with code -203. Later results arrive
    // through events 6, 7, 8 and 9.
    try {
      SQPlatform.defaultSdk().pay((Activity) context, sdkParams);
    } catch (Exception e) {
      e.printStackTrace();
      mChargeListener.onFailure(-203, "支付失败");
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

  }

  @Override
  public void onNewIntent(Intent intent) {

  }

  @Override
  public void onResume(Activity activity) {

  }

  @Override
  public void onPause(Activity activity) {

  }

  @Override
  public void onStop(Activity activity) {

  }

  /**
   * Unregisters the receiver from the SDK and drops the reference.
   */
  @Override
  public void onDestroy(Activity activity) {
    SQPlatform.defaultSdk().unregisterSDKEventReceiver(receiver);
    receiver = null;
  }

  @Override
  public void init(Activity context, Properties prop, CallbackHandler.OnInitListener listener) {
    mActivity = context;
    mInitListener = listener;
    // Registration comes before initSdk so that the init result events can reach the receiver.
    SQPlatform.defaultSdk().registerSDKEventReceiver(receiver);
    initVVSdk(context, prop);
  }

  /**
   * Only the appid property is passed on. If initSdk throws, -201 goes straight to the init
   * listener.
   */
  private void initVVSdk(Activity context, Properties prop) {
    GameParamInfo gParamInfo = new GameParamInfo();
    gParamInfo.setAppId(prop.getProperty("appid"));
    SDKParams sdkParams = new SDKParams();
    sdkParams.put("gameParams", gParamInfo);
    try {
      SQPlatform.defaultSdk().initSdk(context, sdkParams);

    } catch (Exception e) {
      e.printStackTrace();
      mInitListener.onFailure(-201, "SDK初始化失败");
    }

  }

  /**
   * The result comes back through event 4 or 5, not as a return value.
   */
  @Override
  public void login(Activity context) {
    SQPlatform.defaultSdk().login(context, null);
  }

  @Override
  public void logout(Activity context) {
    // Exceptions are only printed here; success is reported by the event 13 handler.
    try {
      SQPlatform.defaultSdk().logout(context, null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Stores the listener for the exit event handler, then asks the SDK to exit. When no role is
   * set, getRoleData throws and exit goes ahead without EXTRA_INFO.
   */
  @Override
  public void exit(Activity context, CallbackHandler.OnExitListener listener) {
    mExitListener = listener;
    SDKParams sdkParams = new SDKParams();
    try {
      UserExtraData extraData = getRoleData();
      sdkParams.put("EXTRA_INFO", extraData);
    } catch (Exception e) {
      e.printStackTrace();
    }
    SQPlatform.defaultSdk().exit(context, sdkParams);
  }

  /**
   * Always stores the role. Type 3 reports role entry and type 2 a level-up; any other type is
   * only stored. getRoleData runs outside the try, so a non-numeric create time throws from this
   * method.
   */
  @Override
  public void setRoleData(Context context, GameRoleBean gameRole) {
    mGameRole = gameRole;
    if ("3".equals(gameRole.getType())) {
      UserExtraData extraData = getRoleData();
      SDKParams sdkParams = new SDKParams();
      sdkParams.put("EXTRA_INFO", extraData);
      try {
        SQPlatform.defaultSdk().onRoleEnter((Activity) context, sdkParams);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    if ("2".equals(gameRole.getType())) {
      UserExtraData extraData = getRoleData();
      SDKParams sdkParams = new SDKParams();
      sdkParams.put("EXTRA_INFO", extraData);
      try {
        SQPlatform.defaultSdk().onRoleLevelUp((Activity)context, sdkParams);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Requires mGameRole. A null or empty create time becomes 0; otherwise it must parse as a long.
   * The level-up time is the current time in seconds, so 1234567 ms gives 1234. The money count is
   * always 0.
   */
  final UserExtraData getRoleData() {
    UserExtraData extraData = new UserExtraData();
    extraData.setMoneyNum(0);
    long roleCreateTime;
    if (mGameRole.getRoleCreateTime() == null || mGameRole.getRoleCreateTime().equals("")) {
      roleCreateTime = 0;
    } else {
      roleCreateTime = Long.parseLong(mGameRole.getRoleCreateTime());
    }
    extraData.setRoleCreateTime(roleCreateTime);
    extraData.setRoleID(mGameRole.getRoleid());
    extraData.setRoleName(mGameRole.getRolename());
    extraData.setRoleLevel(mGameRole.getLevel());
    extraData.setRoleLevelUpTime(System.currentTimeMillis() / 1000);
    extraData.setServerID(mGameRole.getServer_id());
    extraData.setServerName(mGameRole.getServer_name());
    return extraData;
  }
}
