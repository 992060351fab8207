/*
 * Shows announcements from NoticeStore in a resized dialog-like window: a WebView renders the
 * selected notice's HTML, and a title list appears only when there is more than one notice.
 * Through its base class, the floating button is hidden while this activity is resumed and shown
 * again when it is destroyed. On each resume the first notice is selected and shown after 300 ms;
 * tapping a title shows that notice instead. Every notice displayed is marked in AccountStore as
 * already popped up.
 */
package com.talvinix.vvsdk.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.talvinix.vvsdk.account.NoticeStore;
import com.talvinix.vvsdk.accountstore.AccountStore;
import com.talvinix.vvsdk.api.bean.NoticeList;
import com.talvinix.vvsdk.ui.adapter.NoticeTitleAdapter;
import com.talvinix.vvsdk.util.ActivityUtil;
import com.talvinix.vvsdk.util.AppHelper;
import com.talvinix.vvsdk.util.ResourceUtil;

import java.util.List;

public class AtyNotice extends AtyBaseWithNoFlow implements View.OnClickListener {

    private ImageView exitButton;
    private WebView contentView;
    NoticeTitleAdapter titleAdapter;
    @SuppressWarnings("unchecked")
    private AdapterView<ListAdapter> titleList;
    private View divider;
    List<NoticeList.Notice> notices;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // At least one notice is expected, because onResume reads index 0 unconditionally.
        notices = NoticeStore.getNotices();
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_notice"));
        adjustWindowSize();
        initViews();
    }

    /**
     * Picks a base size from dimension resources by orientation, keeps it if it fits inside the
     * screen, and otherwise shrinks it in steps that keep the aspect ratio when the width is cut.
     */
    private void adjustWindowSize() {
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        int screenWidth = AppHelper.getScreenWidth();
        int screenHeight = AppHelper.getScreenHeight();
        // Landscape example: if the resources resolve to 1128×612 px on a 1024×600 screen, the
        // width exceeds the screen, so the scale is 1.843 and the width becomes 954; the height
        // becomes 954/1.843=517, which is under 600, so the window ends at 954×517.
        if (screenWidth > screenHeight) {
            windowParams.height = ResourceUtil.getDimensionSize(this, "dp306");
            windowParams.width = ResourceUtil.getDimensionSize(this, "dp564");
            // Intentionally empty: a window that fits strictly inside the screen keeps its
            // resource size.
            if (windowParams.width < screenWidth && windowParams.height < screenHeight) {

            } else {
                // The ratio is taken before any change, so the height can follow a reduced width
                // proportionally.
                double scale = windowParams.width * 1.0 / windowParams.height;
                if (windowParams.width >= screenWidth) {
                    windowParams.width = (int) (windowParams.width * 0.846f);
                    windowParams.height = (int) (windowParams.width / scale);
                }
                if (windowParams.height >= screenHeight) {
                    windowParams.height = (int) (windowParams.height * 0.816f);
                }
            }

        } else {
            // Portrait example: at 680×1040 px on a 640×960 screen, the scale is 0.654 and the
            // width becomes 616; the height becomes 616/0.654=942, which is under 960, so the
            // window ends at 616×942.
            windowParams.height = ResourceUtil.getDimensionSize(this, "dp520");
            windowParams.width = ResourceUtil.getDimensionSize(this, "dp340");

            if (windowParams.width < screenWidth && windowParams.height < screenHeight) {

            } else {
                double scale = windowParams.width * 1.0 / windowParams.height;

                if (windowParams.width >= screenWidth) {
                    windowParams.width = (int) (windowParams.width * 0.907f);
                    windowParams.height = (int) (windowParams.width / scale);
                }

                if (windowParams.height >= screenHeight) {
                    windowParams.height = (int) (windowParams.height * 0.780f);
                }
            }
        }
        window.setAttributes(windowParams);
    }


    public static void start(Context context) {
        ActivityUtil.startActivity(context, AtyNotice.class, new Bundle());
    }

    /**
     * 显示公告内容
     */
    private void showNotice(NoticeList.Notice notice) {
        // The body is HTML rendered without a base URL, and showing it records the notice id as
        // already popped up.
        contentView.loadDataWithBaseURL(null, notice.getInfo(), "text/html", "UTF-8", null);
        AccountStore.getInstance().markNoticeAlreadyPopup(notice.getNoticeId());
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        exitButton = (ImageView) findViewById(ResourceUtil.getViewId("iv_exit"));
        contentView = (WebView) findViewById(ResourceUtil.getViewId("wv_noticeContent"));
        // An unchecked cast: the layout's lv_noticeTitle view must be an AdapterView that takes a
        // ListAdapter.
        titleList = (AdapterView<ListAdapter>) findViewById(ResourceUtil.getViewId("lv_noticeTitle"));
        divider = findViewById(ResourceUtil.getViewId("line_titleLvAndContent"));
        exitButton.setOnClickListener(this);
        contentView.getSettings().setSupportZoom(true);
        contentView.getSettings().setSaveFormData(false);
        // Any exception from this call is swallowed so the remaining settings are still applied.
        try {
            contentView.getSettings().setSavePassword(false);
        } catch (Exception ignored) {
        }
        contentView.getSettings().setUseWideViewPort(false);
        // This later call wins, so zoom ends up off despite the earlier setSupportZoom(true).
        contentView.getSettings().setSupportZoom(false);
        contentView.clearCache(true);
        contentView.getSettings().setJavaScriptEnabled(true);
        contentView.getSettings().setBlockNetworkLoads(false);
        contentView.getSettings().setLoadWithOverviewMode(true);
        contentView.getSettings().setDatabaseEnabled(true);
        contentView.getSettings().setDomStorageEnabled(true);
        contentView.setBackgroundColor(Color.TRANSPARENT);
        // With one notice or none, the list and divider are hidden and titleAdapter stays null;
        // onResume uses the same size test, so it never touches the null adapter.
        if (notices.size() <= 1) {
            titleList.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            titleList.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            titleAdapter = new NoticeTitleAdapter(this, notices);
            titleList.setAdapter(titleAdapter);
            titleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    titleAdapter.setSelectedPosition(position);
                    showNotice(notices.get(position));
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == exitButton) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        contentView.onResume();
        // Runs 300 ms after every resume, so coming back to this activity reselects and reshows
        // the first notice and marks it again.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (notices.size() <= 1) {
                    showNotice(notices.get(0));
                } else {
                    titleAdapter.setSelectedPosition(0);
                    showNotice(notices.get(0));
                }
            }
        }, 300L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        contentView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
