package com.talvinix.vvsdk.account;

import android.support.annotation.NonNull;

import com.talvinix.vvsdk.accountstore.ActivityRecordStore;
import com.talvinix.vvsdk.accountstore.DatabaseHelper;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.api.ResponseParser;
import com.talvinix.vvsdk.api.callback.ResultHandler;
import com.talvinix.vvsdk.api.bean.ActivityAdList;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.ui.popup.ActivityAdPopup;
import com.talvinix.vvsdk.util.DateUtil;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.MainThread;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityAdManager {
    static List<ActivityAdList.StartupItem> activityList;
    /** The list fetched at init; each login filters a copy of it for the account now logged in. */
    private static List<ActivityAdList.StartupItem> fetchedActivities;

    public static List<ActivityAdList.StartupItem> getActivityList() {
        return activityList;
    }

    private static ActivityRecordStore activityDao;

    private static ActivityRecordStore getActivityDao() {
        if (activityDao == null) {
            activityDao = new ActivityRecordStore(new DatabaseHelper(AppContext.getContext(), null));
        }
        return activityDao;
    }

    private static void releaseActivityDao() {
        if (activityDao != null) {
            activityDao.close();
        }
        activityDao = null;
    }

    /**
     * 过滤已展示的活动
     */
    private static List<ActivityAdList.StartupItem> filterActivities(List<ActivityAdList.StartupItem> activityList) {
        if (AccountManager.isLoggedIn()) {
            if (activityList != null) {
                Iterator<ActivityAdList.StartupItem> it = activityList.iterator();
                while (it.hasNext()) {
                    ActivityAdList.StartupItem item = it.next();
                    ActivityRecordStore.ActivityRecord record = getActivityDao().queryRecord(item);
                    if (record != null) {
                        if (item.getType() == 1 && record.getShowNumber() > 0) {
                            //展示过即移除
                            it.remove();
                        } else if (item.getType() == 0) {
                            //有展示记录即移除
                            it.remove();
                        } else if (item.getType() == 2) {
                            //一天只弹一次
                            String today = DateUtil.formatToday(DateUtil.DATE_FORMAT_DAY);
                            String lastDate = record.getTodayShow();
                            if (today.equals(lastDate)) {
                                it.remove();
                            }
                        }
                    }
                }//end while
            }//end if
            if (activityList == null || (activityList != null && activityList.size() <= 0)) {
                releaseActivityDao();
            }
        }//end if
        return activityList;
    }

    /**
     * 删除已经失效的活动
     */
    private static List<ActivityAdList.StartupItem> keepEnabledActivities(@NonNull List<ActivityAdList.StartupItem> activityList) {
        if (activityList != null) {
            Iterator<ActivityAdList.StartupItem> it = activityList.iterator();
            while (it.hasNext()) {
                ActivityAdList.StartupItem item = it.next();
                if (!item.isValid()) {
                    it.remove();
                }
            }
        }
        return activityList;
    }

    /**
     * 保存用户显示过的活动
     */
    public static void saveActivity(ActivityAdList.StartupItem item) {
        try {
            getActivityDao().recordShow(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据当前用户状态过滤活动列表,并加载活动页面
     */
    public static boolean loadActivityList() {
        activityList = filterActivities(keepEnabledActivities(fetchedActivities == null ? null : new ArrayList<>(fetchedActivities)));
        Logger.error("根据用户过滤活动列表 结果:" + (activityList == null ? "null" : activityList.toString()));
        if (activityList != null && activityList.size() > 0) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    new ActivityAdPopup(AppContext.getCurrentActivity()).loadAds();
                }
            });
            return true;
        }
        return false;
    }

    public static void requestActivityList() {
        ApiService.getInstance().fetchStartActivity(new ResultHandler() {
            @Override
            protected void onSuccess(Object data) {
                storeActivityList((ActivityAdList) data);
            }

            @Override
            protected Object parse(String response) throws JSONException {
                return parseActivityResponse(response);
            }

            protected ActivityAdList parseActivityResponse(String jsonResponse) throws JSONException {
                return ResponseParser.parseStartupItem(jsonResponse);
            }

            protected void storeActivityList(ActivityAdList data) {
                fetchedActivities = data.getItems();
            }

            @Override
            protected void onError(ApiResult result) {
                fetchedActivities = null;
                Logger.error("下载活动列表失败");
            }
        });
    }
}
