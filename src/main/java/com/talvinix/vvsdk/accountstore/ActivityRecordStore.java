/*
 * Tracks how often each activity item has been shown to the current account, and the date of the
 * latest show, in the ml_activity_ad_record table. recordShow writes through the shared
 * SQLiteOpenHelper, and queryRecord reads the same row back as an ActivityRecord. Both key the row
 * on the item id and the current account's token, so an account must be current when either is
 * called.
 */
package com.talvinix.vvsdk.accountstore;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.api.bean.ActivityAdList;
import com.talvinix.vvsdk.util.DebugLog;

public class ActivityRecordStore {
    private SQLiteOpenHelper dbHelper;

    public ActivityRecordStore(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }


    /**
     * Upserts one row keyed by (activityId, userId). The subquery reads the previous showNumber,
     * ifnull turns a missing row into 0, and 1 is added, so a first show stores 1 and a row
     * holding 2 becomes 3. todayShow is overwritten with SQLite's date('now'), which is the UTC
     * date.
     */
    public void recordShow(ActivityAdList.StartupItem item) {
        dbHelper.getReadableDatabase().execSQL("replace into ml_activity_ad_record (activityId, userId, showNumber, todayShow) values(?, ?, (ifnull((select showNumber from ml_activity_ad_record where userId=? and activityId=?), 0) + 1),  date('now'));",
                new String[]{item.getId(), AccountManager.getCurrentAccount().getToken(), AccountManager.getCurrentAccount().getToken(), item.getId()});
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Returns null when no row matches (the activity was never shown to this user) or the query
     * throws.
     */
    public ActivityRecord queryRecord(ActivityAdList.StartupItem item) {
        ActivityRecord r = null;
        try {
            Cursor cursor = null;
            cursor = dbHelper.getReadableDatabase().rawQuery("select * from ml_activity_ad_record where userId=? and activityId=?", new String[]{AccountManager.getCurrentAccount().getToken(), item.getId()});
            r = new ActivityRecord();
            // The primary key is (activityId, userId), so at most one row can match; if more did,
            // the last row's values would remain.
            while (cursor.moveToNext()) {
                r.setActivityId(cursor.getString(cursor.getColumnIndex("activityId")));
                r.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                r.setShowNumber(cursor.getInt(cursor.getColumnIndex("showNumber")));
                r.setTodayShow(cursor.getString(cursor.getColumnIndex("todayShow")));
            }
            // r is created before the loop, so without this an empty cursor would return a record
            // with default fields instead of null.
            if (cursor.getCount() == 0) r = null;
            cursor.close();
            DebugLog.warn("ActivityRecord:" + r);
        } catch (Exception e) {
            e.printStackTrace();
            r = null;
        }
        return r;
    }

    /**
     * Holder for one row; userId holds the account token that recordShow stored.
     */
    public class ActivityRecord {
        private String userId;
        private String activityId;

        private int showNumber;
        private String todayShow;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }


        public int getShowNumber() {
            return showNumber;
        }

        public void setShowNumber(int showNumber) {
            this.showNumber = showNumber;
        }

        public String getTodayShow() {
            return todayShow;
        }

        public void setTodayShow(String todayShow) {
            this.todayShow = todayShow;
        }

        @Override
        public String toString() {
            return "ActivityRecord{" +
                    "userId='" + userId + '\'' +
                    ", activityId='" + activityId + '\'' +
                    ", showNumber=" + showNumber +
                    ", todayShow='" + todayShow + '\'' +
                    '}';
        }
    }
}
