package com.talvinix.vvsdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    public static final String DATE_FORMAT_DAY = "yyyy-MM-dd";

    /**
     * Today in the given pattern, in UTC like SQLite's date('now') that the stores write.
     */
    public static String formatToday(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
