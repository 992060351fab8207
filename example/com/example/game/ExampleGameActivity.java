/*
 * Drives a game screen through the SG proxy: onCreate initialises it with the app's properties and
 * with the init and user listeners, and each lifecycle callback is passed on after the super call.
 * The public actions (login, role, pay, account change, logout, exit) each make one proxy call.
 * Every listener reply goes through report and print into the public results list, which a caller
 * can poll to see which calls have answered. payWithGardaTro is separate: it fills the static
 * GardaTroConfig and GardaTroPayActivity.callBack fields and then starts the pay screen.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bririrex.game.SGGameProxy;
import com.bririrex.game.interf.SGCallBackInf;
import com.bririrex.game.interf.SGExitCallbackInf;
import com.bririrex.game.interf.SGPayCallBackInf;
import com.bririrex.game.interf.SGRoleCallBackInf;
import com.bririrex.game.interf.SGUserListenerInf;
import com.bririrex.game.model.SGPayParam;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.model.SGRoleParam;
import com.gardatro.sdk.model.GardaTroConfig;
import com.gardatro.sdk.model.GardaTroPayInfo;
import com.gardatro.sdk.model.GardaTroUser;
import com.gardatro.sdk.interfaces.IGardaTroCallBack;
import com.gardatro.sdk.view.activity.GardaTroPayActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The README's example game: it forwards its lifecycle to the SG framework and calls each of its
 * functions, printing every result the channel plug-in reports. It does the game's part and no more.
 */
public class ExampleGameActivity extends Activity {

    /** Every result the game heard, in order. */
    public final List<String> results = new ArrayList<String>();

    /** The game's order id of the last fixed pay. */
    public String lastOrderId;

    /**
     * The shared proxy from SGGameProxy.instance(); every method here works through this one
     * field.
     */
    private final SGGameProxy sg = SGGameProxy.instance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id, secret and server are what the proxy is initialised with; the listeners tag
        // their replies "init", "login" and "logout", the prefixes callers look for in results.
        Properties properties = new Properties();
        properties.setProperty("appid", "demo-game");
        properties.setProperty("appsecret", "demo-secret");
        properties.setProperty("server", "s1");
        sg.init(this, properties, new SGCallBackInf() {
            @Override
            public void onComplete(SGResult result) {
                report("init", result);
            }
        }, new SGUserListenerInf() {
            @Override
            public void onLogin(SGResult result) {
                report("login", result);
            }

            @Override
            public void onLogout(SGResult result) {
                report("logout", result);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        sg.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sg.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sg.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sg.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sg.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sg.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sg.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sg.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sg.onConfigurationChanged(this);
    }

    public void login() {
        sg.login(this);
    }

    public void createRole() {
        sg.roleCreate(this, role("1"));
    }

    public void enterGame() {
        // The role goes as a Bundle of strings, describing the same role "r1"/"Hero" on zone "s1"
        // that role() builds.
        Bundle bundle = new Bundle();
        bundle.putString("zoneId", "s1");
        bundle.putString("zoneName", "Server 1");
        bundle.putString("roleId", "r1");
        bundle.putString("roleName", "Hero");
        bundle.putString("roleLevel", "1");
        sg.submitExtendData(this, bundle);
    }

    public void levelUp(String level) {
        sg.roleUpgrade(this, role(level));
    }

    public void payFixed() {
        // The id is "order-" plus the current milliseconds, so repeated calls get different ids;
        // it is kept so a caller can look this order up afterwards.
        lastOrderId = "order-" + System.currentTimeMillis();
        // The amount 600 goes with the "60 gems" item; the callback tags its reply "payFixed".
        sg.payFixed(this, new SGPayParam("60 gems", lastOrderId, 600, payCallback("payFixed")));
    }

    public void payUnFixed() {
        // Unlike payFixed, this order id uses the "order-u-" prefix and is not kept anywhere.
        sg.payUnFixed(this, new SGPayParam("gems", "order-u-" + System.currentTimeMillis(), 100, payCallback("payUnFixed")));
    }

    public void changeAccount() {
        sg.changeAccount(this);
    }

    public void logout() {
        sg.logout(this);
    }

    public void exit() {
        // Two outcomes, both printed with the "exit:" prefix: the channel offers no exit screen of
        // its own, so the game shows one, or the exit is confirmed.
        sg.exit(this, new SGExitCallbackInf() {
            @Override
            public void onNo3rdExiterProvide() {
                print("exit: the game shows its own exit");
            }

            @Override
            public void onExit() {
                print("exit: confirmed");
            }
        });
    }

    /** The separate pay module: the host sets its login state and starts its pay screen. */
    public void payWithGardaTro(String token) {
        // The login state goes into static fields and must be set before the screen starts, since
        // GardaTroConfig expects the host to set it first.
        GardaTroConfig.isLogin = true;
        GardaTroConfig.gameId = "demo-game";
        GardaTroConfig.user = new GardaTroUser();
        GardaTroConfig.user.setToken(token);
        // The listener is a static field, so each call replaces the one set by an earlier call;
        // replies print as "gardatro pay: code msg".
        GardaTroPayActivity.callBack = new IGardaTroCallBack() {
            @Override
            public void callBack(int code, Object msg) {
                print("gardatro pay: " + code + " " + msg);
            }
        };
        GardaTroPayInfo info = new GardaTroPayInfo();
        info.setMoney(600);
        info.setGoodsName("60 gems");
        info.setCount(1);
        info.setDesc("60 gems");
        // GardaTroPayInfo is Serializable, so it travels as the "info" extra; 600 here is in
        // cents.
        startActivity(new Intent(this, GardaTroPayActivity.class).putExtra("info", info));
    }

    private SGRoleParam role(String level) {
        // The role's timestamp is in seconds (milliseconds / 1000); both role callbacks report,
        // tagged "roleCreate" and "roleUpgrade".
        return new SGRoleParam("r1", "Hero", "s1", "Server 1", level, System.currentTimeMillis() / 1000,
                new SGRoleCallBackInf() {
                    @Override
                    public void onCreate(SGResult result) {
                        report("roleCreate", result);
                    }

                    @Override
                    public void onUpgrade(SGResult result) {
                        report("roleUpgrade", result);
                    }
                });
    }

    /**
     * call is final so the anonymous callback can use it; each pay method passes its own tag.
     */
    private SGPayCallBackInf payCallback(final String call) {
        return new SGPayCallBackInf() {
            @Override
            public void onPay(SGResult result) {
                report(call, result);
            }
        };
    }

    private void report(String call, SGResult result) {
        // Lines take the form "call: code msg", so a caller can find a reply by the "call:"
        // prefix.
        print(call + ": " + result.getCode() + " " + result.getMsg());
    }

    private void print(String line) {
        results.add(line);
        System.out.println("[game] " + line);
    }
}
