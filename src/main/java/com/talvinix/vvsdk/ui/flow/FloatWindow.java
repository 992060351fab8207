/*
 * Shows a floating button in its own overlay window; the button can open a side menu, be dragged
 * to either screen edge, or be dropped on a close area. A tap toggles the menu on the side away
 * from the docked edge, and each menu entry destroys the window before it opens the user center.
 * Dragging works after a long press or while the menu is open. On release a DockAnimator slides
 * the window to the nearer edge and then restarts a Timer that half-hides the button through a
 * main-thread Handler. The static position and docksRight outlive destroy, so the next instance
 * reopens at the last docked spot.
 */
package com.talvinix.vvsdk.ui.flow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talvinix.vvsdk.account.PendingGifts;
import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.account.ServiceStatusPoller;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.ui.activity.AtyUserCenter;
import com.talvinix.vvsdk.ui.popup.FlowClosePopup;
import com.talvinix.vvsdk.util.CrashHandler;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.MainThread;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.Validator;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮按钮层
 *
 */
@SuppressWarnings("unused")
public class FloatWindow implements View.OnClickListener, View.OnTouchListener,ServiceStatusPoller.StatusListener {
    /**
     * A mutable x/y pair. The static position is updated whenever the window moves, so a new
     * instance can reopen in the same place.
     */
    public static class Position{
        public int x;
        public int y;

        public void set(int x, int y) {
            this.x=x;
            this.y=y;
        }
        public int getX(){
            return x;
        }
        public int getY(){
            return y;
        }
    }
    /**
     * 每此弹出按钮悬浮窗的目标的位置
     */
    static Position position = new Position();
    /**
     * 记录是否停靠在最右边，默认停靠在最左边
     */
    static boolean docksRight=false;

    /**
     * 保存屏幕宽度.
     */
    static int screenWidth =-1;
    /**
     * 保存屏幕高度.
     */
    private static int screenHeight =-1;

    /**
     * Cleared by destroy before the view is removed. The next getInstance call then builds a
     * fresh window.
     */
    private static FloatWindow instance;

    /**
     * 记录是否与Window绑定了
     */
    private boolean added = false;
    /**
     * Comes from the application context in initLayout and is used for every add, update and
     * removal of rootView.
     */
    WindowManager windowManager;
    /**
     * With gravity LEFT|TOP, x and y are the window's pixel offsets from the top-left corner of
     * the screen. Touch handling, the dock animation and the auto-hide tick all write them.
     */
    WindowManager.LayoutParams layoutParams;
    /**
     * Its drawable is compared by identity with pressedIcon to tell whether a long press has put
     * the button into drag mode.
     */
    ImageView flowImage;
    /**
     * leftExpansion is shown when the button docks right, and rightExpansion when it docks left,
     * so the menu always opens away from the edge.
     */
    ViewGroup leftExpansion;
    ViewGroup rightExpansion;
    /**
     * The touch point inside the touched view at ACTION_DOWN. It serves as the jitter baseline and
     * as the grab offset while moving.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Each menu entry exists as a left copy and a right copy, and onClick treats both copies of an
     * entry the same way.
     */
    private View  meLeft, giftLeft, serviceLeft, newsLeft, moreLeft;
    private View  meRight, giftRight, serviceRight, newsRight, moreRight;
    /**
     * isDraggable compares borderView's background with this exact Drawable, so it must be the
     * same instance that refreshBackground sets.
     */
    private Drawable longClickBg=ResourceUtil.getDrawable("ml_shape_flow_longclick_bg");
    private View borderView;
    private ImageView giftFlagLeft;
    private ImageView giftFlagRight;
    /**
     * Created on the first drag move and reused for later drags of this instance.
     */
    private FlowClosePopup tipPopup;
    /**
     * 悬浮窗根布局
     */
    private ViewGroup rootView;
    /**
     * 普通状态下的图片
     */ Drawable normalIcon = ResourceUtil.getDrawable(SdkConfig.getPlatformInfo().getFlowIcons().getNormalIcon());
   /**
     * 按下状态下的图片
     */
     Drawable pressedIcon = ResourceUtil.getDrawable(SdkConfig.getPlatformInfo().getFlowIcons().getPressedIcon());
    /**
     * 是否等待自动半隐藏
     */
    boolean autoHide;
    /**
     * One Timer per instance. destroy cancels it and sets it to null, and after that
     * scheduleAutoHide cannot schedule again.
     */
    private Timer timer;
    /**
     * The auto-hide task that is currently scheduled, or null. A new task is made on each schedule
     * because a TimerTask cannot be scheduled a second time.
     */
    private TimerTask hideTask;
    /**
     * 震动了
     */
    private boolean vibrated = false;


    /**
     * Timer tasks run on the Timer's own thread, so they send message 0 here, and the views are
     * changed on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The timer can still deliver a message after destroy, so destroyed is checked first.
            if (!destroyed && msg.what == 0) {
                // autoHide stays true only until the first tick after scheduling. That tick
                // collapses the menu and shows the dock icon; the ticks that repeat every 3000 ms
                // afterwards only reapply layoutParams and record the position.
                if (autoHide) {
                    autoHide = false;
                    setExpandedBackground(false);
                        leftExpansion.setVisibility(View.GONE);
                        rightExpansion.setVisibility(View.GONE);
                        // The icon for the docked side replaces the button image. This also ends
                        // drag mode, because refreshBackground no longer finds pressedIcon.
                        int iconRes = docksRight? ResourceUtil.getDrawableId(SdkConfig.getPlatformInfo().getFlowIcons().getRightDockIcon()):ResourceUtil.getDrawableId(SdkConfig.getPlatformInfo().getFlowIcons().getLeftDockIcon());
                        flowImage.setImageResource(iconRes);

                    refreshBackground();
                    refreshCornerFlags();
                    // An alpha below 1 marks the half-hidden state; a tap or a touch down sets it
                    // back to 1.
                    layoutParams.alpha = 0.9f;
                }
                windowManager.updateViewLayout(rootView, layoutParams);
                //记录上一次位置.
                position.set(layoutParams.x, layoutParams.y);
            }
        }
    };
    /**
     * Set once by destroy and never cleared. From then on the handler, onStatusChanged and
     * DockAnimator stop acting on this instance.
     */
    boolean destroyed=false;

    /**
     * Any exception while building or adding the window is logged and swallowed, so getInstance
     * still stores and returns the object. The status listener is registered only when initLayout
     * succeeds.
     */
    private FloatWindow(Activity activity) {
        try {
            initLayout(activity);
            ServiceStatusPoller.addMessageChangedListener(this);
        }
        catch (Exception e) {
            Logger.info("创建浮窗错误: " + e.getMessage());
            e.printStackTrace();
            if (e instanceof WindowManager.BadTokenException) {
                Logger.error("创建浮窗错误-->BadTokenException!");
                // A BadTokenException whose message says permission denied means the overlay
                // permission is missing; it is only logged.
                if (e.getMessage().contains("permission denied")) {
                    Logger.error("没有悬浮窗权限!");
                    //无法显示悬浮窗
                }
            }
        }
    }



    /**
     * Creates the window on first use and returns the same instance until destroy clears it. Every
     * call from FlowController runs on the main thread.
     */
    public static FloatWindow getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatWindow(activity);
        }
        return instance;
    }

    /**
     * @return 是否处于展开状态
     */
    public boolean isExpanded() {
        // True when either side of the menu is visible. onTouch uses this to move an open menu to
        // the other side after a drag.
        return leftExpansion.getVisibility() == View.VISIBLE || rightExpansion.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        if (v == flowImage) {
            // The menu toggled is the one on the side away from the docked edge.
            final View expansion = docksRight ? leftExpansion : rightExpansion;
            if (expansion.getVisibility() == View.GONE) {
                // A half-hidden button returns to full opacity before the menu opens.
                if (layoutParams.alpha < 1.0f) {
                    layoutParams.alpha = 1.0f;
                    windowManager.updateViewLayout(rootView, layoutParams);
                }
                flowImage.setImageResource(ResourceUtil.getDrawableId("sqwl_ic_flow_close"));
                expansion.setVisibility(View.VISIBLE);
                setExpandedBackground(true);
            } else {
                setExpandedBackground(false);
                // Hiding the menu and resetting the icon are posted to run after this handler
                // returns, so the flag refreshes below still see the menu as visible.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        expansion.setVisibility(View.GONE);
                        flowImage.setImageDrawable(normalIcon);

                    }
                });

            }
            refreshBackground();
            refreshGiftFlags();
            refreshServiceFlags();
        } else {
            // Any menu item removes the window before opening the user center on its page.
            destroy();
            // Each entry opens AtyUserCenter on the top activity with its own page id, and only
            // the service entry adds extras.
            if (v == giftLeft||v==giftRight) {
                AtyUserCenter.start(AppContext.getActivity(), AtyUserCenter.DEFAULT_ID_GIFT);
            } else if (v == meLeft||v==meRight) {
                AtyUserCenter.start(AppContext.getActivity(), AtyUserCenter.DEFAULT_ID_ME);
            } else if (v == newsLeft|| v==newsRight) {
                AtyUserCenter.start(AppContext.getActivity(), AtyUserCenter.DEFAULT_ID_NEWS);
            } else if (v == serviceLeft|| v==serviceRight) {
                Bundle params = new Bundle();
                // The service entry passes the service title URL and the more-page URL from
                // SdkConfig in a Bundle.
                params.putString("H5_URL", SdkConfig.getServiceTitleUrl());
                params.putString("H5_LEVEL1_INDEX_URL", SdkConfig.getMoreUrl());
                AtyUserCenter.start(AppContext.getActivity(), AtyUserCenter.DEFAULT_ID_OPEN_MORE_FROM_FLOATING_BTN, params);
            } else if (v == moreLeft || v== moreRight) {
                    AtyUserCenter.start(AppContext.getActivity(), AtyUserCenter.DEFAULT_ID_MORE);
            }

        }

    }

    /**
     * Registered on the button, the root view and eight of the ten menu entries. Every path
     * returns false except a drop on the close area, so the views' own click and long-click
     * listeners still get the events.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            // Any touch stops the pending auto-hide. The DockAnimator started on release schedules
            // it again when it finishes.
            cancelAutoHide();
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // These coordinates are relative to the touched view. Raw minus this offset
                    // and the view's own offset in the window gives the window origin during a move.
                    touchDownX = motionEvent.getX();
                    touchDownY = motionEvent.getY();
                    // A touch restores full opacity at once, even from the half-hidden state.
                    layoutParams.alpha = 1f;
                    windowManager.updateViewLayout(rootView, layoutParams);
                    break;
                case MotionEvent.ACTION_MOVE:


                    // A move drags the window only while the menu is open or after a long press
                    // has set the drag background; otherwise the event is left to the view.
                    if (!isDraggable())
                        return false;

                    float moveX = motionEvent.getX();
                    float moveY = motionEvent.getY();
                    // Dragging starts only after a move of more than 3 px on either axis from the
                    // down point, so small jitter during a tap does not shift the window.
                    boolean draggable = Math.abs(touchDownX - moveX) > 3 || Math.abs(touchDownY - moveY) > 3;
                    if (!draggable)
                        break;

                    int[] touched = new int[2];
                    int[] window = new int[2];
                    view.getLocationOnScreen(touched);
                    rootView.getLocationOnScreen(window);
                    // Example: raw x 500, touchDownX 20, the touched view at screen x 130 and the
                    // window at screen x 100 give 500 - 20 - 30 = 450 as the new left edge of the
                    // window.
                    layoutParams.x = (int) (motionEvent.getRawX() - touchDownX) - (touched[0] - window[0]);
                    layoutParams.y = (int) (motionEvent.getRawY() - touchDownY) - (touched[1] - window[1]);
                    windowManager.updateViewLayout(rootView, layoutParams);
                    if(tipPopup==null)
                        tipPopup=new FlowClosePopup();
                    // While dragging, the close-area popup is shown and asked whether rootView now
                    // lies inside its hide area.
                    tipPopup.show();
                    boolean inHideArea = tipPopup.checkFlowInHideArea(rootView);
                    // vibrated tracks whether the window is inside the hide area, so the device
                    // vibrates once on entering and once on leaving, not on every move.
                    if(inHideArea&&!vibrated){
                        try{
                          Vibrator vibrator= (Vibrator) AppContext.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(500);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        vibrated=true;
                    }else if(vibrated&&!inHideArea){
                        try{
                            Vibrator vibrator= (Vibrator) AppContext.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(500);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        vibrated=false;
                    }

                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The hide-area state is reset at the end of each gesture.
                    vibrated=false;
                    // Releasing inside the hide area destroys the window and skips docking. The
                    // popup is dismissed either way.
                    if(tipPopup!=null&&tipPopup.isShowing()) {
                        boolean hide = tipPopup.checkFlowInHideArea(rootView);
                        tipPopup.dismiss();
                        if (hide){
                            destroy();
                            return true;
                        }
                    }
                    int magnetTargetX;
                    // The dock side depends on the window's left edge compared with half the
                    // screen width. For the right side, the target is the gap between the window's
                    // right edge and the screen edge: width 1080, x 700 and a window width of 150
                    // give 1080 - 850 = 230. For the left side, the target is x itself.
                    if (layoutParams.x >= screenWidth / 2) {
                        magnetTargetX = screenWidth - (layoutParams.x + rootView.getWidth());
                        docksRight = true;
                    } else {
                        docksRight = false;
                        magnetTargetX = layoutParams.x;
                    }
                    boolean expanded = isExpanded();
                    // An open menu moves to the side facing away from the new dock edge.
                    if (expanded) {
                        rightExpansion.setVisibility(docksRight ? View.GONE : View.VISIBLE);
                        leftExpansion.setVisibility(docksRight ? View.VISIBLE : View.GONE);
                    } else {
                        // A collapsed button goes back to the normal icon, which clears drag mode
                        // before the next gesture.
                        flowImage.setImageDrawable(normalIcon);
                        refreshBackground();
                    }

                    // Posting runs the first animation step after this touch event is handled;
                    // each later step schedules itself.
                    DockAnimator anim = new DockAnimator(FloatWindow.this, magnetTargetX);
                    rootView.post(anim);
                    touchDownX = 0;
                    touchDownY = 0;
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.getInstance().saveCrashInfo(e);
        }


        return false;
    }
    /**
     * @param expand 是否展开，做为参数传入，是因为这个方法可能并不是在状态真正切换时被调用。
     */
    private void setExpandedBackground(boolean expand) {
        // The expanded state draws the menu background behind the whole window. The collapsed
        // state makes the background fully transparent and clears its padding.
        if (expand) {//设置展开时的背景。
            rootView.setBackgroundResource(ResourceUtil.getDrawableId("ml_shape_flow_expand_bg"));
        } else {//还原场景：1、初始背景； 2、正在拖动看起来无背景，但下一个状态是展开时，也会恢复成无背景的。
            rootView.setBackgroundColor(Color.parseColor("#00ffffff")); //透明的颜色值.
            rootView.setPadding(0, 0, 0, 0);

        }
    }

    /**
     * 初始化控件
     */
    private void initLayout(Activity parent) {

        // The screen size comes from DisplayUtil's shared Point, which changes only when a reading
        // is larger, and feeds the choice of dock side and the dock target.
        screenWidth = DisplayUtil.getScreenSize(parent).x;
        screenHeight = DisplayUtil.getScreenSize(parent).y;
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) parent.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The window type depends on the API level: application overlay from O, toast from KitKat
        // up to below N_MR1, and phone in all other cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            Logger.error("wmParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY");
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT&& android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.N_MR1) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            Logger.error("wmParams.type = LayoutParams.TYPE_TOAST");
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            Logger.error("wmParams.type = LayoutParams.TYPE_PHONE");
        }
        layoutParams.format = PixelFormat.TRANSPARENT;
        // Not focusable, so key input focus stays with the activity underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        //设置窗口初始停靠位置.

        int statusBarHeight=DisplayUtil.dpToPx(40);
        // The first window sits 40 dp above the vertical centre: a height of 1920 at density 3
        // gives 960 - 120 = 840.
        layoutParams.y = screenHeight / 2 - statusBarHeight;
        // A stored position of 0,0 counts as no earlier window. Otherwise the last y and dock side
        // are reused, with x set to the screen width for the right edge, the same value
        // DockAnimator writes.
        if(position.getY()==0&&position.getX()==0){
            position.set(layoutParams.x,layoutParams.y);
        }else{
            if(docksRight){
                layoutParams.x=screenWidth;
            }else{
                layoutParams.x=0;
            }
            layoutParams.y=position.getY();
        }
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Inflated without a parent because the window manager hosts rootView, not a view
        // hierarchy.
        rootView = (ViewGroup) LayoutInflater.from(parent).inflate(ResourceUtil.getLayoutId(parent, "ml_flowview"), null);

        // Stops this instance from adding rootView a second time.
        if (!added) {
            windowManager.addView(rootView, layoutParams);
            added = true;
        }
        flowImage = (ImageView) rootView.findViewById(ResourceUtil.getViewId("flow_image"));
        newsLeft= rootView.findViewById(ResourceUtil.getViewId("lyt_news_left"));
        meLeft= rootView.findViewById(ResourceUtil.getViewId("lyt_me_left"));
        giftLeft= rootView.findViewById(ResourceUtil.getViewId( "lyt_gift_left"));
        serviceLeft= rootView.findViewById(ResourceUtil.getViewId("lyt_service_left"));
        moreLeft= rootView.findViewById(ResourceUtil.getViewId("lyt_more_left"));

        newsRight = rootView.findViewById(ResourceUtil.getViewId("lyt_news_right"));
        meRight= rootView.findViewById(ResourceUtil.getViewId("lyt_me_right"));
        giftRight= rootView.findViewById(ResourceUtil.getViewId( "lyt_gift_right"));
        serviceRight= rootView.findViewById(ResourceUtil.getViewId("lyt_service_right"));
        moreRight= rootView.findViewById(ResourceUtil.getViewId("lyt_more_right"));
        borderView= rootView.findViewById(ResourceUtil.getViewId("lyt_flowImageBorder"));

        giftFlagLeft=(ImageView) rootView.findViewById(ResourceUtil.getViewId("iv_giftFlag_leftTop"));
        giftFlagRight=(ImageView) rootView.findViewById(ResourceUtil.getViewId("iv_giftFlag_rightTop"));

        // All ten entries get click listeners, but the touch listeners below leave out the two
        // "more" entries, so those entries cannot start a drag.
        giftLeft.setOnClickListener(this);
        giftRight.setOnClickListener(this);
        meLeft.setOnClickListener(this);
        meRight.setOnClickListener(this);
        newsLeft.setOnClickListener(this);
        newsRight.setOnClickListener(this);
        serviceLeft.setOnClickListener(this);
        serviceRight.setOnClickListener(this);
        moreLeft.setOnClickListener(this);
        moreRight.setOnClickListener(this);

        giftLeft.setOnTouchListener(this);
        giftRight.setOnTouchListener(this);
        meLeft.setOnTouchListener(this);
        meRight.setOnTouchListener(this);
        newsLeft.setOnTouchListener(this);
        newsRight.setOnTouchListener(this);
        serviceLeft.setOnTouchListener(this);
        serviceRight.setOnTouchListener(this);

        // The news entry is hidden when SdkConfig's info page URL fails Validator.isUrl.
        if(!Validator.isUrl(SdkConfig.getInfoPageUrl())){
            newsRight.setVisibility(View.GONE);
            newsLeft.setVisibility(View.GONE);
        }
        // Below KitKat, only the "me" and "gift" entries stay visible.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
            newsRight.setVisibility(View.GONE);
            newsLeft.setVisibility(View.GONE);
            serviceLeft.setVisibility(View.GONE);
            serviceRight.setVisibility(View.GONE);
            moreLeft.setVisibility(View.GONE);
            moreRight.setVisibility(View.GONE);
        }
        leftExpansion= (ViewGroup) rootView.findViewById(ResourceUtil.getViewId("lyt_expansionAreaLeft"));
        rightExpansion= (ViewGroup) rootView.findViewById(ResourceUtil.getViewId("lyt_expansionAreaRight"));

        flowImage.setImageDrawable(normalIcon);
        flowImage.setOnClickListener(this);

        // A long press on a collapsed button switches to pressedIcon, which refreshBackground and
        // isDraggable read as drag mode. Returning true consumes the long press, so no click
        // follows.
        flowImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Logger.error("-------onLongClick---");
                if (!isExpanded()) {
                    flowImage.setImageDrawable(pressedIcon);
                    refreshBackground();
                }
                return true;
            }
        });
        flowImage.setOnTouchListener(this);
        rootView.setOnTouchListener(this);


        // The timer must exist before the first scheduleAutoHide, which skips scheduling while
        // timer is null.
        timer = new Timer();

        scheduleAutoHide();
    }

    /**
     * 进入拖拽状态则显示长按背景
     */
     final void refreshBackground() {
        // Drag mode is worked out from state rather than stored: the menu is collapsed and the
        // button shows pressedIcon.
        boolean beingDragged = !isExpanded() && flowImage.getDrawable() == pressedIcon;
        if(beingDragged){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                borderView.setBackground(longClickBg);
            else
                borderView.setBackgroundDrawable(longClickBg);

        }
        else {//非长按状态
            borderView.setBackgroundColor(Color.parseColor("#00ffffff")); //透明的颜色值.
            borderView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * @return 能否拖动
     */
    private boolean isDraggable() {
        boolean expanded = isExpanded();
        // Reads the background that refreshBackground set and compares it by identity with
        // longClickBg.
        boolean beingDragged = !expanded && borderView.getBackground() == longClickBg;
        return expanded || beingDragged;
    }

    /**
     * 显示消息提醒标记
     */
    private void refreshServiceFlags() {
        // Once destroy clears instance, refreshes do nothing.
        if(instance==null) return;
        refreshCornerFlags();
        boolean hasUnreadMessage = ServiceStatusPoller.hasUnread();
        // These service badges on the menu entries are looked up on each refresh rather than kept
        // in fields.
        ImageView serviceFlagLeftTop = (ImageView) rootView.findViewById(ResourceUtil.getViewId("iv_serviceFlag_leftExpand"));
        ImageView serviceFlagRightTop = (ImageView) rootView.findViewById(ResourceUtil.getViewId("iv_serviceFlag_rightExpand"));
        ViewGroup expansion=docksRight?leftExpansion:rightExpansion;

        // The badges show only while that side's menu is open and the poller reports unread
        // messages.
        boolean showFlag=expansion.getVisibility() == View.VISIBLE && hasUnreadMessage;
        if (showFlag) {
            serviceFlagLeftTop.setVisibility(View.VISIBLE);
            serviceFlagRightTop.setVisibility(View.VISIBLE);

        } else {
            serviceFlagLeftTop.setVisibility(View.GONE);
            serviceFlagRightTop.setVisibility(View.GONE);
        }
    }
    /**
     * 刷新未领礼包和新消息的角标
     */
     final void refreshCornerFlags() {
         if(instance==null) return;
        // The corner badge on the button is hidden while the menu is open. Otherwise it shows for
        // an unclaimed gift or an unread service message: on the left corner when docked right and
        // on the right corner when docked left.
        boolean isShowingExpansion =(docksRight?leftExpansion:rightExpansion).getVisibility() == View.VISIBLE;
        if(isShowingExpansion){
            giftFlagLeft.setVisibility(View.GONE);
            giftFlagRight.setVisibility(View.GONE);
        }else{
            boolean hasUnclaimedGift = PendingGifts.isUnclaimed();
            boolean unreadServiceMessage = ServiceStatusPoller.hasUnread();
            boolean showFlag=hasUnclaimedGift||unreadServiceMessage;
            if(showFlag){
                giftFlagLeft.setVisibility(docksRight?View.VISIBLE:View.GONE);
                giftFlagRight.setVisibility(docksRight?View.GONE:View.VISIBLE);
            }else{
                giftFlagLeft.setVisibility(View.GONE);
                giftFlagRight.setVisibility(View.GONE);
            }
        }

    }
    /**
     * 刷新未收礼包标记
     */
    private void refreshGiftFlags() {

        if(instance==null) return;
        refreshCornerFlags();
        boolean hasUnclaimedGift = PendingGifts.isUnclaimed();
        ImageView giftFlagLeftTop = (ImageView) rootView.findViewById(ResourceUtil.getViewId("iv_giftFlag_leftExpand"));
        ImageView giftFlagRightTop = (ImageView) rootView.findViewById(ResourceUtil.getViewId("iv_giftFlag_rightExpand"));
        ViewGroup expansion=docksRight?leftExpansion:rightExpansion;

        // The gift badges show only while the menu is open and a gift is still unclaimed.
        boolean showFlag=expansion.getVisibility() == View.VISIBLE && hasUnclaimedGift;
        if (showFlag) {
            giftFlagLeftTop.setVisibility(View.VISIBLE);
            giftFlagRightTop.setVisibility(View.VISIBLE);

        } else {
            giftFlagLeftTop.setVisibility(View.GONE);
            giftFlagRightTop.setVisibility(View.GONE);
        }
    }
    /**
     * 显示视图
     */
    void show() {
        // Marks the controller visible, restarts the auto-hide countdown and makes the root view
        // visible. Any exception is printed and ignored.
        try {
            FlowController.getInstance().visible=true;
            scheduleAutoHide();
            rootView.setVisibility(View.VISIBLE);
            refreshCornerFlags();
        }
        catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * 安排自动半隐藏任务
     */
    final void scheduleAutoHide() {
        // Set before scheduling, so the first tick collapses and half-hides the button.
        autoHide = true;
        if (hideTask != null) {
            try {
                hideTask.cancel();
                hideTask=null;
            }
            catch (Exception e) {
            }
        }

        hideTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        };
        // timer is null after destroy, so nothing is scheduled then. The first tick fires after
        // 6000 ms and then every 3000 ms.
        if (autoHide && timer != null && hideTask != null) {
            //延迟一个值开始执行，一定时间重复执行一次
            timer.schedule(hideTask, 6000, 3000);
        }

    }
    /**
     * 取消自动半隐藏
     */
    private void cancelAutoHide() {
        // Only the task is cancelled; the timer stays usable for the next scheduleAutoHide.
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
    }


    public void destroy() {
        try {
            // destroyed is set first, so pending timer ticks, status callbacks and animation steps
            // stop touching the views.
            destroyed=true;
            FlowController.getInstance().visible=false;
            ServiceStatusPoller.removeMessageChangedListener(this);

            try{
                // Guarded by instance so a second destroy does not remove the view again. Cleared
                // first, so a view that was never added still leaves room for a new window.
                if (instance != null) {
                    instance = null;
                    windowManager.removeView(rootView);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            cancelAutoHide();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            handler.removeMessages(1);
    }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStatusChanged() {

        try {
            // Refreshes the service badges on the open menu whenever the poller reports a change,
            // unless the window has been destroyed.
            if (!destroyed) {
                refreshServiceFlags();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Slides the window to its dock edge in three phases, one step every 10 ms. It moves targetX
     * pixels toward the edge, then a tenth of that back away, then the same tenth toward the edge
     * again, so the net move is exactly targetX. Speed grows by a factor of 1.2 per step in the
     * toward-edge phases, up to a tenth of targetX, and shrinks by 0.9 per step in the bounce,
     * never below 1 px.
     */
    private static class DockAnimator implements Runnable {
        int remainingMain;//剩余步子1，即贴边距离
        int remainingSecondary;//剩余步子2，边界回弹的距离
        int remainingTail;//剩余步子3，右滑或左滑造成的反方向的移动距离
        int targetX;
        float speed, maxSpeed;
        final FloatWindow window;

        DockAnimator(FloatWindow window, int targetX) {
            this.window = window;
            this.targetX = targetX;
            // Example: a targetX of 230 gives 23 px for each of the last two phases, a starting
            // speed of 2.3 and a largest step of 23 px.
            remainingMain =  targetX;
            remainingSecondary = remainingMain /10;
            remainingTail =remainingMain /10;
            speed =remainingMain /100.0f;
            maxSpeed = remainingMain /10.0f;
        }


        public void run() {
            step();
        }

        final void step() {
            if(window.destroyed) return;
            // When targetX is 0 or less, every phase is already done and the first step only
            // finishes. On finishing, a right-docked window is placed at x equal to the screen
            // width, and auto-hide is scheduled again.
            if (remainingMain <= 0 && remainingSecondary <= 0 && remainingTail <= 0) {//全部剩余步子都走完，循环结束

                if (docksRight) {//停靠在右方，右方的坐标是屏幕宽度
                    window.layoutParams.x = screenWidth;
                }
                window.scheduleAutoHide();
                return ;
            }
            int deltaX = 0;
            if (remainingMain > 0) {//走remainingMain步
                deltaX = grow();
                // The last step of a phase is cut to what remains, and the next phase starts at 30
                // percent of its own distance: 23 / 10 * 3 = 6.9 px in the example above.
                if (deltaX >= remainingMain) {//当走完remainingMain这些步，则将deltaX 更新为剩余的步数，即remainingMain，用于取正负
                    deltaX = remainingMain;
                    speed = remainingSecondary /10.0f*3.0f;
                }
                remainingMain -= deltaX;              //更新剩余的步数，变为0
                // Steps are computed as distances and signed here: moving toward the edge is
                // negative x for the left side and positive x for the right.
                if (!docksRight) {                     //往左方停靠
                    deltaX=-deltaX;                    //改为负值
                }

            }
            else if (remainingSecondary > 0) {         //走完remainingMain这些步，再走remainingSecondary 这些步数

                deltaX = shrink();
                if (deltaX >= remainingSecondary) {
                    deltaX = remainingSecondary;
                    speed = remainingTail /10.0f;
                }
                remainingSecondary -= deltaX;                  //更新剩余的步数，变为0

                // The bounce moves away from the edge, so its sign is the opposite of the main
                // phase's.
                if(docksRight){
                    deltaX=-deltaX;//改为负值
                }
            }
            else if (remainingTail > 0) {//走完remainingMain和remainingSecondary这两组步数，再走remainingTail 这些步数
                deltaX = grow();
                // This is the last phase, so only the final step is trimmed and no next speed is
                // set.
                if (deltaX > remainingTail) {
                    deltaX = remainingTail;
                }
                remainingTail -= deltaX;            //更新剩余的步数，变为0
                if (!docksRight)                            //往左方停靠，改为负值
                    deltaX = -deltaX;
            }

            window.layoutParams.x += deltaX;
            // If the window has been destroyed, only the docked position is recorded and the
            // window manager is not updated.
            if(window.destroyed){
                window.layoutParams.x = docksRight? screenWidth :0;
                position.set(window.layoutParams.x, window.layoutParams.y);
            }else{
                window.windowManager.updateViewLayout(window.rootView, window.layoutParams);
                position.set(window.layoutParams.x, window.layoutParams.y);
            }
            // Each step schedules the next on the main thread until all phases finish or the
            // window is destroyed.
            MainThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    step();
                }
            },10);

        }

        /**
         * Speed falls by 10 percent per step but never below 1 px, so the bounce always makes
         * progress.
         */
        private int shrink() {
            speed *= 0.9;
             if (speed <= 1)
               speed = 1;
            return (int) speed;
        }

        /**
         * The 1 px floor is applied after the cap, so a small target such as 5 px, whose cap is
         * 0.5, still moves 1 px per step.
         */
        private int grow() {
            speed *= 1.2;
            if (speed >= maxSpeed) {
                speed = maxSpeed;
            }
            if (speed <= 1)
                speed = 1;
            return (int) speed;
        }
    }
}
