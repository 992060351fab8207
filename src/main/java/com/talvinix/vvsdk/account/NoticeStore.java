package com.talvinix.vvsdk.account;

import com.talvinix.vvsdk.accountstore.AccountStore;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.api.bean.NoticeList;
import com.talvinix.vvsdk.api.callback.ResultHandler;
import com.talvinix.vvsdk.util.Logger;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告: 初始化后从服务器取一次, 登录后有未弹出过的公告时打开公告页
 */
public class NoticeStore {
    private static List<NoticeList.Notice> notices = new ArrayList<NoticeList.Notice>();

    public static void fetchNotices() {
        ApiService.getInstance().fetchNotice(new ResultHandler<NoticeList>() {
            @Override
            protected NoticeList parse(String response) throws JSONException {
                return new NoticeList(response);
            }

            @Override
            protected void onSuccess(NoticeList data) {
                notices = data.getNotices();
            }

            @Override
            protected void onError(ApiResult result) {
                Logger.error("获取公告失败:" + result.getDisplayMessage());
            }
        });
    }

    /**
     * 还没弹出过的公告
     */
    public static List<NoticeList.Notice> getNotices() {
        List<NoticeList.Notice> result = new ArrayList<NoticeList.Notice>();
        for (NoticeList.Notice notice : notices) {
            if (!AccountStore.getInstance().isNoticeAlreadyPopup(notice.getNoticeId())) {
                result.add(notice);
            }
        }
        return result;
    }

    public static boolean hasNotices() {
        return getNotices().size() > 0;
    }
}
