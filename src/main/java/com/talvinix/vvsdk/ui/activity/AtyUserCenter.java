/*
 * Shows the logged-in user's center as a panel docked to the left edge in landscape or to the
 * bottom in portrait, with a tab bar that switches among gift, recharge, news, me, more and intro
 * pages. start() launches it only for a logged-in user and puts the chosen start page into the
 * intent. onCreate sizes the window, binds the views, then either restores the inner
 * FragmentNavigator from saved state or checks the tab for that start page, which reaches the
 * navigator through onCheckedChanged. The navigator keeps each page it creates attached and only
 * hides or shows it, and it tracks the current and previous page so the back key can return from
 * the intro page. The isSaving flag is set in onSaveInstanceState and cleared in onResume, and
 * while it is set, back presses do not pop a page's inner back stack.
 */
package com.talvinix.vvsdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.account.PendingGifts;
import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.accountstore.AccountStore;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.contract.BalanceContract;
import com.talvinix.vvsdk.model.AccountInfo;
import com.talvinix.vvsdk.presenter.BalancePresenter;
import com.talvinix.vvsdk.ui.fragment.FrgAppIntroduce;
import com.talvinix.vvsdk.ui.fragment.FrgGift;
import com.talvinix.vvsdk.ui.fragment.FrgMe;
import com.talvinix.vvsdk.ui.fragment.FrgRecharge;
import com.talvinix.vvsdk.ui.fragment.FrgUserCenterH5;
import com.talvinix.vvsdk.ui.view.NestRadioGroup;
import com.talvinix.vvsdk.util.ActivityUtil;
import com.talvinix.vvsdk.util.AppHelper;
import com.talvinix.vvsdk.util.CrashHandler;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.util.Validator;
import com.talvinix.vvsdk.util.image.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Listens to avatar clicks through onClick and to tab changes through onCheckedChanged, and is
 * passed to the balance presenter as its BalanceListener.
 */
public class AtyUserCenter extends AtyBaseWithNoFlow implements View.OnClickListener, NestRadioGroup.OnCheckedChangeListener, BalanceContract.BalanceListener {

    private ImageView giftTip;
    private TextView vipFlag;
    private ImageView avatarView;
    private View avatarLayout;


    /**
     * Set by applyWindowParams to the width given to the window: the dp380 dimension in landscape,
     * or the full screen width in portrait.
     */
    private int windowWidth;

    private RadioButton giftTab;
    private RadioButton meTab;
    private RadioButton newsTab;//咨询
    private NestRadioGroup tabGroup;
    /**
     * Checking this tab opens the intro page, and that choice is not stored in lastCheckedId.
     */
    private RadioButton sdkLogoTab;
    private RadioButton rechargeTab;
    private RadioButton moreTab;


    /**
     * Built at field initialisation with this activity as the listener for balance results.
     */
    private BalanceContract.BalanceQuery presenter = new BalancePresenter(this);

    // 选择下标
    private int lastCheckedId;

    /**
     * Created with the activity object, before onCreate, so its constructor resolves only the
     * container id and touches no views.
     */
    private FragmentNavigator fragmentNavigator = new FragmentNavigator();


    //登录成功之后显示用户中心(默认界面)
    private int defaultUi;

    /**
     * Keeps at most one instance of each page, creates each one lazily, and switches pages by
     * hiding and showing them rather than replacing them, so an attached page keeps its state. The
     * tags "0" to "5" name the pages both in the fragment manager and in the saved state.
     */
    public class FragmentNavigator {

        /**
         * Each tag is used as the fragment manager tag and as the value written by saveState, so
         * the six tags must stay distinct.
         */
        private final String tagIntro = "0";
        private final String tagGift = "1";
        private final String tagNews = "2";
        private final String tagMe = "3";
        private final String tagRecharge = "4";
        private final String tagMore = "5";

        /**
         * Read by handleBack to pick which tab to re-check when leaving the intro page.
         */
        private Fragment previousFragment;
        private Fragment currentFragment;

        private FrgAppIntroduce introFragment;
        private FrgGift giftFragment;
        private FrgMe meFragment;
        private FrgUserCenterH5 newsFragment;
        private FrgRecharge rechargeFragment;
        private FrgUserCenterH5 moreFragment;

        private int containerId;
        /**
         * Maps each created page to its tag, so saveState can turn the current and previous page
         * back into tags. A page that was never created has no entry, and its lookup yields null.
         */
        private Map<Fragment, String> fragmentTags = new HashMap<>();

        public FragmentNavigator() {
            // The container is looked up by resource name; every page is added into this view, so
            // the layout must provide it.
            containerId = ResourceUtil.getViewId("fly_container");
        }

        /**
         * Rebuilds the navigator after recreation: it reads the saved tags, finds the pages the
         * fragment manager re-attached, rebuilds the tag map and leaves only the current page
         * visible. Any exception, such as a cast failing on a tag, finishes the activity.
         */
        private void restoreState(Bundle state) {
            try {
                String currentFragmentIndex = state.getString(KEY_CURRENT_FRAGMENT_INDEX);
                String previousFragmentIndex = state.getString(KEY_LAST_FRAGMENT_INDEX);
                // defaultUi is restored first because the floating-button check below depends on
                // it.
                defaultUi = state.getInt(KEY_DEFAULT_UI);
                moreFragment = (FrgUserCenterH5) getSupportFragmentManager().findFragmentByTag(tagMore);
                newsFragment = (FrgUserCenterH5) getSupportFragmentManager().findFragmentByTag(tagNews);
                giftFragment = (FrgGift) getSupportFragmentManager().findFragmentByTag(tagGift);
                meFragment = (FrgMe) getSupportFragmentManager().findFragmentByTag(tagMe);
                rechargeFragment = (FrgRecharge) getSupportFragmentManager().findFragmentByTag(tagRecharge);
                introFragment = (FrgAppIntroduce) getSupportFragmentManager().findFragmentByTag(tagIntro);
                // Current and previous are found through the saved tag strings, so they point at
                // the same objects as the typed fields above.
                currentFragment = getSupportFragmentManager().findFragmentByTag(currentFragmentIndex);
                previousFragment = getSupportFragmentManager().findFragmentByTag(previousFragmentIndex);
                // The page opened from the float button has no tab bar, also after a restore.
                if (defaultUi == DEFAULT_ID_OPEN_MORE_FROM_FLOATING_BTN && moreFragment != null) {
                    // initViews has already run in onCreate, so tabGroup exists at this point.
                    hideTabs();
                }
                // HashMap accepts a null key, so every page that was never created collapses into
                // one null entry, which the loop below removes.
                fragmentTags.put(moreFragment, tagMore);
                fragmentTags.put(newsFragment, tagNews);
                fragmentTags.put(giftFragment, tagGift);
                fragmentTags.put(meFragment, tagMe);
                fragmentTags.put(rechargeFragment, tagRecharge);
                fragmentTags.put(introFragment, tagIntro);
                // One transaction shows the current page and hides every other restored page. For
                // example, with gift current and me restored, gift is shown and me is hidden; if
                // no current page was found, all of them are hidden.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                for (Iterator<Map.Entry<Fragment, String>> iterator = fragmentTags.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<Fragment, String> entry = iterator.next();
                    if (entry.getKey() == null) {
                        iterator.remove();
                    } else if (entry.getKey() == currentFragment) {
                        transaction.show(currentFragment);
                    } else {
                        transaction.hide(entry.getKey());
                    }
                }
                // commitAllowingStateLoss does not throw when the state has already been saved;
                // the transaction is simply not kept in that saved state.
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }

        /**
         * Writes the tags of the current and previous page, or null for either one that is unset,
         * plus defaultUi so the floating-button mode survives recreation.
         */
        private void saveState(Bundle bundle) {
            bundle.putString(KEY_CURRENT_FRAGMENT_INDEX, fragmentTags.get(currentFragment));
            bundle.putString(KEY_LAST_FRAGMENT_INDEX, fragmentTags.get(previousFragment));
            bundle.putInt(KEY_DEFAULT_UI, defaultUi);
        }

        /**
         * Follows the same steps as the other show methods. It creates the page and registers its
         * tag on first use, then adds it to the container if it is not attached yet, hiding the
         * current page when there is one; otherwise it hides the current page and shows this one.
         * Finally the old current page becomes the previous one.
         */
        private void showIntro() {
            if (introFragment == null) {
                introFragment = new FrgAppIntroduce();
                fragmentTags.put(introFragment, tagIntro);
            }

            if (!introFragment.isAdded()) {
                // With no current page, as on the first tab check in onCreate, there is nothing to
                // hide, so the page is only added.
                if (currentFragment == null) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(containerId, introFragment, tagIntro)
                            .commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .hide(currentFragment)
                            .add(containerId, introFragment, tagIntro)
                            .commitAllowingStateLoss();
                }

            } else {
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(currentFragment)
                        .show(introFragment)
                        .commitAllowingStateLoss();

            }
            // Recorded so that back from the intro page can re-check the tab of the page the user
            // came from.
            previousFragment = currentFragment;
            currentFragment = introFragment;
        }

        /**
         * Same steps as showIntro; the gift page needs no arguments.
         */
        private void showGift() {
            if (giftFragment == null) {
                giftFragment = new FrgGift();
                fragmentTags.put(giftFragment, tagGift);
            }

            if (!giftFragment.isAdded()) {
                if (currentFragment == null) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(containerId, giftFragment, tagGift)
                            .commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .hide(currentFragment)
                            .add(containerId, giftFragment, tagGift)
                            .commitAllowingStateLoss();
                }

            } else {
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(currentFragment)
                        .show(giftFragment)
                        .commitAllowingStateLoss();
            }
            previousFragment = currentFragment;
            currentFragment = giftFragment;
        }

        /**
         * Same steps as showIntro; on first creation the page gets the "ml_news" title key and the
         * info page URL from SdkConfig under "H5_URL".
         */
        private void showNews() {
            if (newsFragment == null) {
                newsFragment = new FrgUserCenterH5();
                newsFragment.setTitleKey("ml_news");
                Bundle arg = new Bundle();
                arg.putString("H5_URL", SdkConfig.getInfoPageUrl());
                newsFragment.loadArguments(arg);
                fragmentTags.put(newsFragment, tagNews);
            }

            if (!newsFragment.isAdded()) {
                if (currentFragment == null) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(containerId, newsFragment, tagNews)
                            .commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .hide(currentFragment)
                            .add(containerId, newsFragment, tagNews)
                            .commitAllowingStateLoss();
                }
            } else {
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(currentFragment)
                        .show(newsFragment)
                        .commitAllowingStateLoss();

            }
            previousFragment = currentFragment;
            currentFragment = newsFragment;
        }

        /**
         * Same steps as showIntro; the recharge page keeps its own inner back stack, which
         * handleBack pops.
         */
        private void showRecharge() {
            if (rechargeFragment == null) {
                rechargeFragment = new FrgRecharge();
                fragmentTags.put(rechargeFragment, tagRecharge);
            }
            if (!rechargeFragment.isAdded()) {
                if (currentFragment == null) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(containerId, rechargeFragment, tagRecharge)
                            .commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .hide(currentFragment)
                            .add(containerId, rechargeFragment, tagRecharge)
                            .commitAllowingStateLoss();
                }

            } else {
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(currentFragment)
                        .show(rechargeFragment)
                        .commitAllowingStateLoss();
            }
            previousFragment = currentFragment;
            currentFragment = rechargeFragment;
        }

        /**
         * Same steps as showIntro. It is also called directly from the avatar click and for
         * DEFAULT_ID_ME, with no tab checked. Calling it while the me page is already current sets
         * previous to the me page as well.
         */
        private void showMe() {
            if (meFragment == null) {
                meFragment = new FrgMe();
                fragmentTags.put(meFragment, tagMe);
            }
            if (!meFragment.isAdded()) {
                if (currentFragment == null) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(containerId, meFragment, tagMe)
                            .commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .hide(currentFragment)
                            .add(containerId, meFragment, tagMe)
                            .commitAllowingStateLoss();
                }
            } else {
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(currentFragment)
                        .show(meFragment)
                        .commitAllowingStateLoss();
            }
            previousFragment = currentFragment;
            currentFragment = meFragment;
        }

        /**
         * Same steps as showIntro, except that first creation sets up the page according to
         * defaultUi, so defaultUi must be set before the more tab is first checked.
         */
        private void showMore() {
            if (moreFragment == null) {
                moreFragment = new FrgUserCenterH5();
                // Opened from the float button, the page takes every launch extra, including any
                // bundle passed to start(), as its arguments, has an empty title key, and hides the
                // tab bar.
                if (defaultUi == DEFAULT_ID_OPEN_MORE_FROM_FLOATING_BTN) {
                    moreFragment.setTitleKey("");
                    Bundle arg = getIntent().getExtras();
                    arg.putInt("H5_TYPE",6);
                    moreFragment.loadArguments(arg);
                    hideTabs();

                } else {
                    // The tabbed case loads the more URL from SdkConfig into a fresh bundle.
                    moreFragment.setTitleKey("ml_more");
                    Bundle arg = new Bundle();
                    arg.putString("H5_URL", SdkConfig.getMoreUrl());
                    arg.putInt("H5_TYPE",6);
                    moreFragment.loadArguments(arg);
                }
                fragmentTags.put(moreFragment, tagMore);
            }
            if (!moreFragment.isAdded()) {
                if (currentFragment == null) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(containerId, moreFragment, tagMore)
                            .commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .hide(currentFragment)
                            .add(containerId, moreFragment, tagMore)
                            .commitAllowingStateLoss();
                }
            } else {
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(currentFragment)
                        .show(moreFragment)
                        .commitAllowingStateLoss();
            }
            previousFragment = currentFragment;
            currentFragment = moreFragment;
        }

        /**
         * 当前是否位于子页面，
         * 1，回退到主页面
         * 2，结束界面
         */
        public void handleBack() {
            // A page with entries on its child back stack pops one entry instead of leaving. While
            // isSaving is set, the press is consumed and does nothing, so no fragment transaction
            // runs after state has been saved.
            if (currentFragment == meFragment && meFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {//子页面
                if (!isSaving) {
                    meFragment.getNavigator().goBack();//回退到父界面
                }
            } else if (currentFragment == rechargeFragment && rechargeFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                if (!isSaving) {
                    rechargeFragment.getNavigator().popBackStack() ;
                }
            }else if (currentFragment == introFragment) {
                if (previousFragment == meFragment) {
                    meTab.setChecked(true);
                } else if (previousFragment == giftFragment) {
                    giftTab.setChecked(true);
                } else if (previousFragment == rechargeFragment) {
                    rechargeTab.setChecked(true);
                } else if (previousFragment == newsFragment) {
                    newsTab.setChecked(true);
                } else if (previousFragment == moreFragment) {
                    moreTab.setChecked(true);
                }

            } else {
                // Calls the activity's superclass directly, because calling onBackPressed here
                // would enter handleBack again.
                AtyUserCenter.super.onBackPressed();
            }
        }

        /**
         * Only the visible page receives the result; hidden pages do not.
         */
        public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private Integer statusBarHeight = AppHelper.getStatusBarHeight();

    /**
     * True from onSaveInstanceState until the next onResume.
     */
    private boolean isSaving = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置可触摸外面关闭
        setFinishOnTouchOutside(true);
        // The window is sized before setContentView so the content is laid out in the docked
        // panel.
        applyWindowParams();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_user_center"));
        // Views are bound before a restore because restoreState may call hideTabs, which needs
        // tabGroup.
        initViews();
        if (savedInstanceState != null) {
            fragmentNavigator.restoreState(savedInstanceState);
        } else {

            // A launch without the extra opens the gift page.
            defaultUi = getIntent().getIntExtra(EXTRA_KEY_DEFAULT_UI, DEFAULT_ID_GIFT);

            // Most cases check a tab and let onCheckedChanged do the navigation. DEFAULT_ID_ME
            // calls showMe directly, so no tab is highlighted. Both more ids check the more tab,
            // and showMore tells them apart through defaultUi. Any other value shows no page.
            if (defaultUi == DEFAULT_ID_GIFT) {
                giftTab.setChecked(true);
            } else if (defaultUi == DEFAULT_ID_RECHARGE) {
                rechargeTab.setChecked(true);
            } else if (defaultUi == DEFAULT_ID_ME) {
                fragmentNavigator.showMe();
            } else if (defaultUi == DEFAULT_ID_NEWS) {
                newsTab.setChecked(true);
            } else if (defaultUi == DEFAULT_ID_MORE || defaultUi == DEFAULT_ID_OPEN_MORE_FROM_FLOATING_BTN) {
                moreTab.setChecked(true);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Docks the panel from the current screen size. For example, a screen 1920 wide and 1080 high
     * is landscape, so the panel sits at the top left with full height and the dp380 width; at
     * 1080 by 1920 it sits at the bottom with the dp380 height and a width of 1080.
     */
    private void applyWindowParams() {
        Window window = getWindow();
        // 清除可能存在的padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 设置窗口样式及弹出方式
        WindowManager.LayoutParams params = window.getAttributes();

        int screenWidth = AppHelper.getScreenWidth();
        int screenHeight = AppHelper.getScreenHeight();

        // 横屏
        if (screenWidth > screenHeight) {
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = ResourceUtil.getDimensionSize(this, "dp380");
        }
        // 竖屏
        else {
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
            params.height = ResourceUtil.getDimensionSize(this, "dp380");
            params.width = screenWidth;
        }
        // Called on both creation and configuration change, so windowWidth always follows the last
        // docking.
        windowWidth = params.width;
        window.setAttributes(params);
    }

    public void updateGiftTip() {
        // The red dot is shown only while PendingGifts reports an unclaimed item.
        int visibleStatus = PendingGifts.isUnclaimed() ? View.VISIBLE : View.GONE;
        giftTip.setVisibility(visibleStatus);
    }

    /**
     * start() launches this activity only when AccountManager reports a login, and this method
     * reads that current account.
     */
    public void loadAvatar() {
        AccountInfo account = AccountManager.getCurrentAccount();
        ImageLoader.getInstance().load(account.getAvatar(), avatarView, null);
    }

    public void updateVipFlag() {
        AccountInfo account = AccountManager.getCurrentAccount();
        int visibleStatus = account.isVip() ? View.VISIBLE : View.GONE;
        vipFlag.setVisibility(visibleStatus);
    }

    /**
     * Called for the floating-button mode, from showMore and after a restore.
     */
    public void hideTabs() {
        if (tabGroup.getVisibility()!= View.GONE) {
            tabGroup.setVisibility(View.GONE);
        }
    }
    public void showTabs() {
        if (tabGroup.getVisibility()!= View.VISIBLE) {
            tabGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resolves every view by resource name through ResourceUtil, then refreshes the gift dot,
     * avatar and VIP badge from the current account.
     */
    private void initViews() {
        giftTab = (RadioButton) findViewById(ResourceUtil.getViewId("rbtn_gift"));
        meTab = (RadioButton) findViewById(ResourceUtil.getViewId("rbtn_me"));
        newsTab = (RadioButton) findViewById(ResourceUtil.getViewId("rbtn_news"));
        tabGroup = (NestRadioGroup) findViewById(ResourceUtil.getViewId("rgroup_tab"));
        sdkLogoTab = (RadioButton) findViewById(ResourceUtil.getViewId("rbtn_sdkLogo"));
        rechargeTab = (RadioButton) findViewById(ResourceUtil.getViewId("rbtn_recharge"));
        moreTab = (RadioButton) findViewById(ResourceUtil.getViewId("rbtn_more"));

        giftTip = (ImageView) findViewById(ResourceUtil.getViewId("iv_giftTip"));
        avatarView = (ImageView) findViewById(ResourceUtil.getViewId("iv_avatar"));
        vipFlag = (TextView) findViewById(ResourceUtil.getViewId("tv_vipFlag"));
        avatarLayout = findViewById(ResourceUtil.getViewId("lyt_avatar"));
        updateGiftTip();
        loadAvatar();
        updateVipFlag();
        //如果处于锁定状态，隐藏充值选项卡
        if (AccountManager.isTrustee()) {
            rechargeTab.setVisibility(View.GONE);
        }
        // The news tab is hidden when the info page setting does not pass Validator.isUrl.
        if (!Validator.isUrl(SdkConfig.getInfoPageUrl())) {
            newsTab.setVisibility(View.GONE);
        }
        // Below KitKat (API 19), both tabs that show web pages are hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            moreTab.setVisibility(View.GONE);
            newsTab.setVisibility(View.GONE);
        }
        avatarLayout.setOnClickListener(this);
        // The listener is registered here, before onCreate checks the start tab, so that first
        // check already triggers navigation.
        tabGroup.setOnCheckedChangeListener(this);
    }

    public static void start(Context context) {
        start(context, null);
    }

    /**
     * @param context
     * @param defaultUi 默认显示的界面，为空时显示礼包
     */
    public static void start(Context context, Integer defaultUi) {
        start(context, defaultUi, null);
    }

    /**
     * @param context
     * @param defaultUi 默认显示的界面，为空时显示礼包
     * @param bundle    附加参数
     */
    public static void start(Context context, Integer defaultUi, Bundle bundle) {
        if (AccountManager.isLoggedIn()) {
            if (defaultUi == null) {
                defaultUi = DEFAULT_ID_GIFT;
            }
            Bundle extras = new Bundle();
            extras.putInt(EXTRA_KEY_DEFAULT_UI, defaultUi);

            if (bundle != null) {
                extras.putAll(bundle);
            }
            Logger.error("bundle:" + extras.toString());
            ActivityUtil.startActivity(context, AtyUserCenter.class, extras);
        } else {
            ToastUtil.show("您还没有登录或登录失效,请重新登录!");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resume means any saved state is behind us, so inner back stacks may be popped again.
        isSaving = false;
        AccountStore.getInstance().disableTipWindowPermission();
        int orientation = getRequestedOrientation();
        // If the SDK is set to landscape but the requested orientation is portrait, it is switched
        // to sensor landscape.
        if (SdkConfig.isLandscape() && (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then the result goes to the visible page.
        fragmentNavigator.forwardActivityResult(requestCode, resultCode, data);
    }

    /**
     * Bundle keys for the navigator's saved state.
     */
    private static final String KEY_CURRENT_FRAGMENT_INDEX = "KEY_CURRENT_FRAGMENT_INDEX";
    private static final String KEY_LAST_FRAGMENT_INDEX = "KEY_LAST_FRAGMENT_INDEX";
    private static final String KEY_DEFAULT_UI = "KEY_DEFAULT_UI";


    /**
     * Written by start() and read in onCreate.
     */
    public static final String EXTRA_KEY_DEFAULT_UI = "EXTRA_KEY_DEFAULT_UI";

    public static final int DEFAULT_ID_GIFT = 0;
    public static final int DEFAULT_ID_RECHARGE = 1;
    public static final int DEFAULT_ID_ME = 2;
    public static final int DEFAULT_ID_NEWS = 3;
    public static final int DEFAULT_ID_MORE = 4;
    /**
     * Shows the more page without tabs and passes all launch extras on as that page's arguments.
     */
    public static final int DEFAULT_ID_OPEN_MORE_FROM_FLOATING_BTN = 5;

    @Override
    public void onBackPressed() {
        try {
            // Any exception thrown while handling back is caught and recorded through
            // CrashHandler, and that press then does nothing.
            fragmentNavigator.handleBack();
        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.getInstance().saveCrashInfo(e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info("----生命周期---- onConfigurationChanged()");
        // Recomputes the docking and size from the new screen dimensions.
        applyWindowParams();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The flag is set before anything is saved, so back presses after this point skip inner
        // pops.
        isSaving = true;
        Logger.info("onSaveInstanceState");
        fragmentNavigator.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBalanceLoaded() {

    }

    @Override
    public void onBalanceError(ApiResult apiResult) {
    }

    @Override
    public void onClick(View v) {
        if (v == avatarLayout) {
            // 去除选中状态
            tabGroup.clearCheck();
            fragmentNavigator.showMe();
        }
    }

    @Override
    public void onCheckedChanged(NestRadioGroup group, int checkedId) {
        // Ids are resolved by name on each call. The logo tab opens the intro page and leaves
        // lastCheckedId unchanged; every other id, including one that matches no tab, is stored.
        if (checkedId == ResourceUtil.getViewId("rbtn_sdkLogo")) {
            fragmentNavigator.showIntro();
        } else {
            if (checkedId == ResourceUtil.getViewId("rbtn_gift")) {
                fragmentNavigator.showGift();
            } else if (checkedId == ResourceUtil.getViewId("rbtn_me")) {
                fragmentNavigator.showMe();
            } else if (checkedId == ResourceUtil.getViewId("rbtn_recharge")) {
                fragmentNavigator.showRecharge();
            } else if (checkedId == ResourceUtil.getViewId("rbtn_news")) {
                fragmentNavigator.showNews();
            } else if (checkedId == ResourceUtil.getViewId("rbtn_more")) {
                fragmentNavigator.showMore();
            }
            lastCheckedId = checkedId;
        }
    }


}
