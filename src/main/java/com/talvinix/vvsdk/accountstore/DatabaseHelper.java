/*
 * Opens the SDK's SQLite database at schema version 2 and creates the antiAddiction and
 * ml_activity_ad_record tables that the two stores in this package use.
 */
package com.talvinix.vvsdk.accountstore;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, DatabaseErrorHandler errorHandler) {
        super(context, "com.shengqi.sdk.db", null, 2, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Rows are keyed by (antiDate, userId), so each account has one row per UTC day. A new row
        // defaults to today's date and to the current time in milliseconds.
        db.execSQL("create table  if not exists antiAddiction(antiDate text  not null default (date('now')),userId text not null ,playTime integer default 0,isAlready3HToast integer default 0,isAlready5HToast integer default 0,lastRecordDatetime integer default  (strftime('%s','now') * 1000),primary key(antiDate,userId));");
        db.execSQL("create table if not exists ml_activity_ad_record(\n" +
                "activityId text  not null,userId text not null ,showNumber integer default 0,todayShow text,primary key(activityId,userId));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version-1 database gets ml_activity_ad_record here, and "if not exists" keeps the
        // statement harmless if the table is already there. Case 2 falls through to the same
        // statement.
        switch (oldVersion) {
            case 1:
            case 2:
                db.execSQL("create table if not exists ml_activity_ad_record(\n" +
                        "activityId text  not null,userId text not null ,showNumber integer default 0,todayShow text,primary key(activityId,userId));");
                break;
        }
    }
}
