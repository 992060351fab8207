/*
 * Counts, once a minute, how long the current account has played today and shows rest reminders
 * after 3 and 5 hours, unless the account is an adult. scheduleTask starts a Timer whose task
 * captures the account token and login time when it is built. Each tick stops the task if the user
 * logged out, is an adult, or has switched account or session; otherwise it adds one minute to
 * today's antiAddiction row, reading it back through queryTodayRecord. Each reminder fires once
 * per day through a flag in the row, and the task ends once the 5-hour reminder fires or both
 * flags are already set.
 */
package com.talvinix.vvsdk.accountstore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.util.DebugLog;
import com.talvinix.vvsdk.util.MainThread;
import com.talvinix.vvsdk.ui.popup.MessageDialog;

import java.util.Timer;
import java.util.TimerTask;

public class AntiAddictionDao {
    SQLiteOpenHelper dbHelper;

    AntiAddictionDao(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Reads today's row (date('now'), the UTC date) for the current account token. With no row the
     * loop never runs, and the returned record keeps its defaults: null playTime, zero flags and
     * zero lastRecordDatetime. The primary key (antiDate, userId) allows at most one row.
     */
    final AntiAddictionRecord queryTodayRecord() {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from antiAddiction where antiDate=date('now') and userId=?", new String[]{AccountManager.getCurrentAccount().getToken()});
        AntiAddictionRecord r = new AntiAddictionRecord();
        while (cursor.moveToNext()) {
            r.setAntiDate(cursor.getString(cursor.getColumnIndex("antiDate")));
            r.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            r.setPlayTime(cursor.getInt(cursor.getColumnIndex("playTime")));
            r.setIsAlready3HToast(cursor.getInt(cursor.getColumnIndex("isAlready3HToast")));
            r.setIsAlready5HToast(cursor.getInt(cursor.getColumnIndex("isAlready5HToast")));
            r.setLastRecordDatetime(cursor.getLong(cursor.getColumnIndex("lastRecordDatetime")));
        }
        cursor.close();
        DebugLog.warn("AntiAddition: " + r.toString());
        return r;
    }

    /**
     * Each call creates its own Timer thread. The first run comes 60 seconds after scheduling and
     * then every 60 seconds, so each run counts as one minute of play.
     */
    void scheduleTask() {
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            // Captured when the task is built, so later ticks can tell whether the same account
            // and session are still active.
            private String userId = AccountManager.getCurrentAccount().getToken();
            private long loginTime = AccountManager.getCurrentAccount().getLoginTime();

            // Closes the helper passed to this DAO as well as the task and its timer; every caller
            // returns right after this call.
            private void stopTask() {
                dbHelper.close();
                cancel();
                timer.cancel();
            }

            @Override
            public void run() {
                try {
                    DebugLog.info("定时器执行! userId:" + userId);
                    if (!AccountManager.isLoggedIn() || TextUtils.isEmpty(userId)) {
                        stopTask();
                        return;
                    }

                    if (AccountManager.isAdult()) {
                        DebugLog.warn("userId:" + userId + "已经成年,不需要防沉迷提醒!");
                        stopTask();
                        return;
                    }

                    String currentUserId = AccountManager.getCurrentAccount().getToken();
                    if (!userId.equalsIgnoreCase(currentUserId)) {
                        DebugLog.warn("当前userId已经是" + currentUserId + ", 取消userId-" + userId + "的定时任务!");
                        stopTask();
                        return;
                    }

                    // Same account but a different login time means this task
                    // belongs to an earlier session, so it stops.
                    if (loginTime != AccountManager.getCurrentAccount().getLoginTime()) {
                        DebugLog.warn("该task的userId:" + userId + " 登录时间不一致,说明切换了同个账号,这是旧的task");
                        stopTask();
                        return;
                    }

                    SQLiteDatabase db = dbHelper.getReadableDatabase();

                    AntiAddictionRecord todayRecord = queryTodayRecord();

                    // When both reminders have already fired today there is nothing left to show,
                    // so the task ends without counting more time.
                    boolean bothToastAdded = todayRecord.getIsAlready3HToast() == 1 && todayRecord.getIsAlready5HToast() == 1;
                    if (bothToastAdded) {
                        DebugLog.info("今天userId:" + userId + "的所有防沉迷提示都已提醒,结束task");
                        stopTask();
                        return;
                    }

                    long curTime = System.currentTimeMillis();

                    DebugLog.error("curTime:" + curTime + " recordTime:" + todayRecord.getLastRecordDatetime() + " 相差:" + (curTime - todayRecord.getLastRecordDatetime()));
                    // A gap of 5 hours (18,000,000 ms) or more since the last tick resets today's
                    // count to 0 before the increment. A zero timestamp means no row was found
                    // today, so no reset happens. Example: a last tick at 1,000,000 and a current
                    // time of 19,000,000 give a gap of 18,000,000, which resets the count.
                    if ((todayRecord.getLastRecordDatetime() != 0) && (curTime - todayRecord.getLastRecordDatetime()) >= (5 * 60 * 60 * 1000)) {
                        DebugLog.error("超过5小时,清空已累计的时间!");
                        db.execSQL("update antiAddiction set playTime = 0 where antiDate=date('now') and userId=?", new String[]{userId});
                    }
                    // Rewrites today's row; antiDate is left out, so it takes its date('now')
                    // default. playTime becomes the stored value plus 1, but with no row the sum
                    // is null and ifnull picks 0, so a day's first tick stores 0 and its second
                    // stores 1. The flag subqueries carry the existing flags across the replace,
                    // and lastRecordDatetime gets the current time in whole seconds times 1000.
                    db.execSQL("replace into antiAddiction (userId,playTime, lastRecordDatetime,isAlready3HToast,isAlready5HToast) values(?, ifnull(((select playTime from antiAddiction where antiDate=date('now') and userId=?) + 1),0), strftime('%s','now') * 1000,(select isAlready3HToast  from antiAddiction where antiDate=date('now') and userId=?),(select isAlready5HToast  from antiAddiction where antiDate=date('now') and userId=?));",
                            new String[]{userId, userId, userId, userId});

                    // Read again after the write so the threshold checks see the incremented
                    // playTime.
                    AntiAddictionRecord record = queryTodayRecord();

                    // playTime counts one-minute ticks, so 180 means 3 hours. The dialog is posted
                    // to the main thread because this code runs on the Timer thread. The flag is
                    // set at once so later ticks skip this reminder.
                    if (record.getIsAlready3HToast() != 1 && record.getPlayTime() >= 180) {
                        // 防沉迷，界面提醒，累计时长3小时
                        MainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                new MessageDialog().show("您累计在线时间已满3小时，请您注意休息，做适当身体活动");
                            }
                        });
                        db.execSQL("update antiAddiction set isAlready3HToast = 1 where antiDate=date('now') and userId=?;", new String[]{userId});
                    }

                    // 300 ticks is 5 hours. This check runs after the 3-hour one, so if both
                    // thresholds are first met on the same tick, both dialogs are posted. No
                    // reminder remains after this one, so the task stops.
                    if (record.getIsAlready5HToast() != 1 && record.getPlayTime() >= 300) {
                        // 防沉迷，界面提醒，累计时长5小时
                        MainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                new MessageDialog().show("您累计在线时间已满5小时，为了您的健康，请您注意休息");
                            }
                        });
                        db.execSQL("update antiAddiction set isAlready5HToast = 1 where antiDate=date('now') and userId=?;", new String[]{userId});
                        stopTask();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    stopTask();
                }
            }
        };

        timer.schedule(timerTask, 60 * 1000, 60 * 1000);
    }

    /**
     * Holder for one antiAddiction row; each flag is 1 once its reminder was shown, and
     * lastRecordDatetime is in epoch milliseconds.
     */
    public class AntiAddictionRecord {
        private String antiDate;
        private Integer playTime;
        private int isAlready3HToast;
        private int isAlready5HToast;
        private long lastRecordDatetime;
        private String userId;

        public void setAntiDate(String antiDate) {
            this.antiDate = antiDate;
        }

        public Integer getPlayTime() {
            return playTime;
        }

        public void setPlayTime(Integer playTime) {
            this.playTime = playTime;
        }

        public int getIsAlready3HToast() {
            return isAlready3HToast;
        }

        public void setIsAlready3HToast(int isAlready3HToast) {
            this.isAlready3HToast = isAlready3HToast;
        }

        public int getIsAlready5HToast() {
            return isAlready5HToast;
        }

        public void setIsAlready5HToast(int isAlready5HToast) {
            this.isAlready5HToast = isAlready5HToast;
        }

        public long getLastRecordDatetime() {
            return lastRecordDatetime;
        }

        public void setLastRecordDatetime(long lastRecordDatetime) {
            this.lastRecordDatetime = lastRecordDatetime;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            return "AntiAddition{" +
                    "antiDate='" + antiDate + '\'' +
                    ", playTime=" + playTime +
                    ", isAlready3HToast=" + isAlready3HToast +
                    ", isAlready5HToast=" + isAlready5HToast +
                    ", lastRecordDatetime=" + lastRecordDatetime +
                    ", userId='" + userId + '\'' +
                    '}';
        }
    }
}
