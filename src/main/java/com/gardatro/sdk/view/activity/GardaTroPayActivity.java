/*
 * Hosts the payment screens in one container view and reports the outcome through the static
 * callBack. onCreate picks the first screen from the payChannel extra. Each goto/goTo method swaps
 * a new fragment into ly_main_view, sets the backdrop color on the UI thread and, except for the
 * loading screen, records the fragment in fragmentStack. onBackPressed walks that list backwards
 * and reports a cancel at its first entry. Results of started activities arrive in
 * onActivityResult, which maps the scan-page return or the returned respCode to a callback code
 * and then finishes.
 */
package com.gardatro.sdk.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gardatro.sdk.interfaces.IGardaTroCallBack;
import com.gardatro.sdk.model.GardaTroConfig;
import com.gardatro.sdk.model.GardaTroPayInfo;
import com.gardatro.sdk.utils.GardaTroLog;
import com.gardatro.sdk.utils.GardaTroResourceUtil;
import com.gardatro.sdk.view.GardaTroBaseActivity;
import com.gardatro.sdk.view.fragment.pay.GardaTroPayFragment;
import com.gardatro.sdk.view.fragment.pay.GardaTroPayLoadFragment;
import com.gardatro.sdk.view.fragment.pay.GardaTroPaySwitchFragment;
import com.gardatro.sdk.view.fragment.user.GardaTroBindFragment;
import com.gardatro.sdk.view.fragment.user.GardaTroGuestBindFragment;

import java.util.ArrayList;

public class GardaTroPayActivity extends GardaTroBaseActivity {
    View mainView;
    /**
     * Static, so shared by every instance of this activity; each use here checks it for null
     * before calling.
     */
    public static IGardaTroCallBack callBack;
    public static GardaTroPayInfo payInfo;
    /**
     * Fragments shown so far, oldest first, as a raw list whose entries are cast back to Fragment;
     * onBackPressed reads its last two entries and finish clears it.
     */
    private ArrayList fragmentStack = new ArrayList();
    /**
     * Static, and reset to an empty string in each onCreate, so it only holds a value set while
     * the current payment screen is alive.
     */
    public static String mLastLyOrderId = "";

    private void setBackgroundColor(int color) {// 在 UI 线程设置主视图背景色
        // color is a resource id, not an ARGB value: PayColorRunnable resolves it with
        // getResources().getColor before setting it on mainView.
        runOnUiThread(new PayColorRunnable(this, color));
    }

    @Override
    public void finish() {
        super.finish();
        // Drops the fragment references held by the stack once the screen is closing.
        fragmentStack.clear();
        overridePendingTransition(-1, -1);
    }
    /**
     * Each navigation method uses replace with commitAllowingStateLoss, so the container holds one
     * fragment at a time and the commit still goes through after the activity state has been
     * saved.
     */
    public void goToBindFragment() {
		setBackgroundColor(GardaTroResourceUtil.getColor(this, "ly_color_cc000000"));
		GardaTroBindFragment gardaTroBindFragment = new GardaTroBindFragment();
		getSupportFragmentManager()
				.beginTransaction()
				.replace(GardaTroResourceUtil.getId(this, "ly_main_view"),
						gardaTroBindFragment).commitAllowingStateLoss();
		fragmentStack.add(gardaTroBindFragment);
	}
    public void goToGuestBindFragment() {
		setBackgroundColor(GardaTroResourceUtil.getColor(this, "ly_color_cc000000"));
		GardaTroGuestBindFragment fragment = new GardaTroGuestBindFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(GardaTroResourceUtil.getId(this, "ly_main_view"),fragment)
				.commitAllowingStateLoss();
		fragmentStack.add(fragment);
	}

    public void gotoPayFragment() {
        setBackgroundColor(android.R.color.white);
        GardaTroPayFragment gardaTroPayFragment = new GardaTroPayFragment();
        // The pay fragment reads its GardaTroPayInfo from the "info" key of these extras, so the
        // launching intent must carry it.
        gardaTroPayFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(GardaTroResourceUtil.getId(this, "ly_main_view"), gardaTroPayFragment).commitAllowingStateLoss();
        fragmentStack.add(gardaTroPayFragment);
    }

    public void gotoPayLoadFragment() {
        setBackgroundColor(GardaTroResourceUtil.getColor(this, "ly_color_cc000000"));
        GardaTroPayLoadFragment gardaTroPayLoadFragment = new GardaTroPayLoadFragment();
      // The loading fragment is not added to fragmentStack, so a back press from it goes to the
      // next-to-last recorded entry, or cancels when only one entry is recorded.
      getSupportFragmentManager().beginTransaction().replace(GardaTroResourceUtil.getId(this, "ly_main_view"), gardaTroPayLoadFragment).commitAllowingStateLoss();
    }

    public void gotoTencentPayFragment() {
        setBackgroundColor(android.R.color.white);
        Fragment fragment = new GardaTroPaySwitchFragment();
        // The switch fragment reads "info" and an optional "rebate" int from these extras.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(GardaTroResourceUtil.getId(this, "ly_main_view"), fragment).commitAllowingStateLoss();
        fragmentStack.add(fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
            // The scan-code page's back press always returns RESULT_OK. Leaving that page
            // therefore reports code 5 and closes this screen.
            if(requestCode == ScancodeH5Activity.REQUESTCODE && resultCode == RESULT_OK){
                if(callBack != null)
                {
                    callBack.callBack(5, "操作完成");
                }
                finish();
            }else{
            // Stays -4 for "01", "02", "03" and any unlisted code; only "00" changes it to 4.
            int callCode = -4;

            String informationStr = "";

            // 没有返回数据时不做处理
            if (intent == null || intent.getExtras() == null) {
                // Returning here sends no callback and leaves the activity open.
                return;
            }
            Bundle extras = intent.getExtras();
            String resCode = extras.getString("respCode");
            String errorCode = extras.getString("errorCode");
            String respMsg = extras.getString("respMsg");
            if(TextUtils.isEmpty(resCode)){
                // An empty or missing respCode is likewise ignored, with no callback and no
                // finish.
                return;
            }
                    // For example respCode "00" yields code 4 with a success message, while "02"
                    // keeps -4 with the user-cancel message.
                    if(resCode.equalsIgnoreCase("00")){
                    	informationStr = "支付成功！";
                    	GardaTroLog.i("支付成功");
                    	callCode = 4;
                    }else if(resCode.equalsIgnoreCase("01")){
                    	informationStr = "支付失败！";
                    	GardaTroLog.e("错误码: " + errorCode);
                    	GardaTroLog.e("原因: " + respMsg);
                    }else if(resCode.equalsIgnoreCase("02")){
                    	informationStr = "用户取消了支付";
                    }else if(resCode.equalsIgnoreCase("03")){
                    	informationStr = "返回未知状态！";
                    	GardaTroLog.e("错误码: " + errorCode);
                    	GardaTroLog.e("原因: " +  respMsg);
                    }

            // After a success, a logged-in user whose flag is not 1 is sent to GardaTroMainActivity
            // with action 2 before this screen finishes. GardaTroConfig.user must be non-null
            // whenever isLogin is true.
            if (GardaTroConfig.isLogin && callCode == 4 && GardaTroConfig.user.getFlag() != 1){
                Intent bindIntent = new Intent(this, GardaTroMainActivity.class);
                bindIntent.putExtra("action", 2);
                startActivity(bindIntent);
            }
            if (callBack != null){
                callBack.callBack(callCode, informationStr);
            }
            // Reached for every respCode that passed the checks above, including unknown ones,
            // which report -4 with an empty message.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (getCurrentFocus() != null){
            // Hide the keyboard first.
            InputMethodManager inputmethodmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmethodmanager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // At the first screen, or with nothing recorded, back means cancel: -4 is reported and the
        // screen closes.
        if (fragmentStack.size() <= 1){
            if (callBack != null){
                callBack.callBack(-4, "取消支付");
            }
            finish();
        } else{
            // Re-shows the earlier fragment object itself; for example with [pay, bind] the pay
            // fragment comes back and the list becomes [pay]. The last entry is removed only after
            // the transaction is queued.
            Fragment fragment = (Fragment) fragmentStack.get(fragmentStack.size() - 2);
            getSupportFragmentManager().beginTransaction().replace(GardaTroResourceUtil.getId(this, "ly_main_view"), fragment).commitAllowingStateLoss();
            fragmentStack.remove(fragmentStack.size() - 1);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(GardaTroResourceUtil.getLayout(this, "ly_activity_pay_layout"));
        // The field is static, so it is reset here to keep a value from an earlier instance from
        // carrying over.
        mLastLyOrderId = "";
        mainView = findViewById(GardaTroResourceUtil.getId(this, "ly_main_view"));
        String channel = getIntent().getStringExtra("payChannel");
        // Only the exact value "tencent" selects the switch screen; a missing or different channel
        // falls back to the pay fragment.
        if (!TextUtils.isEmpty(channel) && "tencent".equals(channel)){
            gotoTencentPayFragment();
        } else{
            gotoPayFragment();
        }
    }
    public void payCallBack(int code, Object obj) {
		// Lets callers on any thread deliver a result; PayCallBackRunnable then runs on the UI
		// thread with this activity, the code and the payload.
		runOnUiThread(new PayCallBackRunnable(this, code, obj));
	}
}
