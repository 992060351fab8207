/*
 * Parses the SDKNotice answer into notices: the constructor reads the "notices" array and adds one
 * Notice per element to the list, in array order. If the array or any noticeId is missing, the
 * constructor throws JSONException, so no NoticeList is made from that answer.
 */
package com.talvinix.vvsdk.api.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of SDKNotice: {"notices": [{"noticeId", "title", "info" (HTML)}]}.
 */
public class NoticeList {
    private List<Notice> notices = new ArrayList<Notice>();

    public NoticeList(String response) throws JSONException {
        JSONArray array = new JSONObject(response).getJSONArray("notices");
        for (int i = 0; i < array.length(); i++) {
            notices.add(new Notice(array.getJSONObject(i)));
        }
    }

    public List<Notice> getNotices() {
        return notices;
    }

    public static class Notice {
        private String noticeId;
        private String title;
        private String info;

        public Notice(JSONObject json) throws JSONException {
            noticeId = json.getString("noticeId");
            // Unlike noticeId, title and info are optional and become an empty string when absent.
            title = json.optString("title");
            info = json.optString("info");
        }

        public String getNoticeId() {
            return noticeId;
        }

        public String getTitle() {
            return title;
        }

        public String getInfo() {
            return info;
        }
    }
}
