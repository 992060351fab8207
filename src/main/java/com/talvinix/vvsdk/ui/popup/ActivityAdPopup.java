/*
 * Downloads the image of every activity ad from ActivityAdManager, then shows the successful ones
 * one after another in a single full-screen popup. loadAds starts one image load per ad. Each
 * load, whether it succeeds or fails, appends a pair to downloadResults, and once the count equals
 * the ad list size the failures are dropped and showNextAd is posted to the main thread. The ad on
 * screen is the head of downloadResults. Each dismiss saves and removes that head, then shows the
 * next ad, or restores the floating button and really closes when none remain.
 */
package com.talvinix.vvsdk.ui.popup;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talvinix.vvsdk.account.ActivityAdManager;
import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.api.bean.ActivityAdList;
import com.talvinix.vvsdk.ui.activity.AtyUserCenter;
import com.talvinix.vvsdk.ui.component.ClickSoundPlayer;
import com.talvinix.vvsdk.ui.flow.FlowController;
import com.talvinix.vvsdk.util.ClickThrottle;
import com.talvinix.vvsdk.util.DebugLog;
import com.talvinix.vvsdk.util.MainThread;
import com.talvinix.vvsdk.util.Pair;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 活动广告.显示活动的广告图片
 */
public class ActivityAdPopup extends PopupWindow implements View.OnClickListener {
    private ImageView bannerImage;

    private ImageView cancelImage;

    /*广告位列表*/
    List<ActivityAdList.StartupItem> adList = ActivityAdManager.getActivityList();
    private ClickSoundPlayer clickSoundPlayer = new ClickSoundPlayer();

    private Activity activity;

    /*下载完成的广告列表*/
    List<Pair<ActivityAdList.StartupItem, Boolean>> downloadResults = new ArrayList<>();

    public ActivityAdPopup(@NonNull Activity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);

        // Inflated with the context from AppContext rather than the activity passed in.
        LayoutInflater inflater = LayoutInflater.from(AppContext.getContext());
        View contentView = inflater.inflate(ResourceUtil.getLayoutId("ml_dialog_activity_ad"), null);
        bannerImage = (ImageView) contentView.findViewById(ResourceUtil.getViewId("iv_activityBanner"));
        cancelImage = (ImageView) contentView.findViewById(ResourceUtil.getViewId("iv_cancel"));
        cancelImage.setOnClickListener(this);
        bannerImage.setOnClickListener(this);

        setContentView(contentView);
        // The click sound is loaded during setup so that the first cancel tap can play it.
        clickSoundPlayer.load();
    }

    @Override
    public void onClick(View v) {
        if (v == cancelImage) {
            // Taps that ClickThrottle reports as too frequent are ignored, so a burst of taps does
            // not dismiss several ads in a row.
            if (!ClickThrottle.isFrequent()) {
                clickSoundPlayer.playClickSound();
                dismiss();
            }
        } else if (v == bannerImage) {
            // The current ad's title is sent as H5_URL; with no loaded ad, the tap only dismisses.
            if (downloadResults.size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("H5_URL", downloadResults.get(0).getFirst().getTitle());
                bundle.putString("H5_LEVEL2_INDEX_URL", SdkConfig.getActivityUrl());
                bundle.putString("H5_LEVEL1_INDEX_URL", SdkConfig.getMoreUrl());
                AtyUserCenter.start(activity, AtyUserCenter.DEFAULT_ID_OPEN_MORE_FROM_FLOATING_BTN, bundle);
            }
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The ad just shown is saved and then removed; with three loaded ads, the first dismiss
        // saves ad 1 and shows ad 2, and the third saves ad 3 and closes.
        if (downloadResults.size() > 0) {
            ActivityAdManager.saveActivity(downloadResults.get(0).getFirst());
            downloadResults.remove(0);
        }

        // Only the last dismiss reaches super.dismiss, so the same window stays up and just swaps
        // the banner image between ads.
        if (downloadResults.size() > 0) {
            showNextAd();
        } else {
            FlowController.getInstance().showFlow(activity);
            super.dismiss();
        }
    }

    /**
     * 显示下一条
     */
    final void showNextAd() {
        // With an empty list, for example when every download failed, nothing happens and the
        // popup never appears.
        if (downloadResults.size() > 0) {
            FlowController.getInstance().hideFlow(activity);
            ImageLoader.getInstance().displayImage(downloadResults.get(0).getFirst().getStartUpImgUrl(), bannerImage, null);

            // The window is placed only the first time; later ads only replace the image.
            if (!isShowing()) {
                showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * 下载广告图片
     */
    public void loadAds() {
        // With a null or empty ad list, no image is requested and the popup is never shown.
        if (adList == null || adList.size() <= 0) {
            DebugLog.warn("活动banner数据有问题,不弹出活动banner");
            return;
        }

        for (final ActivityAdList.StartupItem item : adList) {
            ImageLoader.getInstance().loadImage(activity, item.getStartUpImgUrl(), new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoadSuccess() {
                    Pair<ActivityAdList.StartupItem, Boolean> pair = new Pair<>();
                    pair.set(item, true);
                    downloadResults.add(pair);
                    checkAllDownloaded();
                }

                @Override
                public void onLoadFailed() {
                    Pair<ActivityAdList.StartupItem, Boolean> pair = new Pair<>();
                    pair.set(item, false);
                    downloadResults.add(pair);
                    checkAllDownloaded();
                }

                private void checkAllDownloaded() {
                    DebugLog.info("下载一张广告结束 已处理数量:" + downloadResults.size());
                    // The filter and display run once, on the callback that brings the count up to
                    // the list size; with 3 ads, the third callback of either outcome triggers it.
                    if (adList.size() == downloadResults.size()) {
                        DebugLog.info("下载广告图片结果:" + downloadResults.toString());
                        // 去掉下载失败的广告
                        Iterator<Pair<ActivityAdList.StartupItem, Boolean>> iterator = downloadResults.iterator();
                        while (iterator.hasNext()) {
                            if (!iterator.next().getSecond()) {
                                iterator.remove();
                            }
                        }
                        // Showing the window and setting the image are posted to the main thread,
                        // whichever thread the image loader calls back on.
                        MainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                showNextAd();
                            }
                        });
                    }
                }
            });
        }


    }
}
