/*
 * Static date helpers that build a new SimpleDateFormat with the default locale on every call.
 * They format the current time or a millisecond timestamp, take a whole-second difference between
 * two times, and turn a birth date into an age in years.
 */
package com.galravo.base.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class StDateUtil {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private StDateUtil() {
    }

    /**
     * 当前时间，格式yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return getCurrentTime(DEFAULT_PATTERN);
    }

    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * 毫秒时间戳格式化，pattern为空时用yyyy-MM-dd HH:mm:ss
     */
    public static String formatTime(long millis, String pattern) {
        String p = TextUtils.isEmpty(pattern) ? DEFAULT_PATTERN : pattern;
        return new SimpleDateFormat(p, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 两个毫秒时刻的差，单位秒
     */
    public static long calTimeDiff(long startMillis, long endMillis) {
        // Integer division truncates toward zero, so 1999 ms gives 1 and -1500 ms gives -1.
        return (endMillis - startMillis) / 1000;
    }

    /**
     * 出生日期(yyyy-MM-dd)换算为周岁；无法解析时返回""
     */
    public static String BirthdayToAge(String birthday) {
        Date birth;
        try {
            birth = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(birthday);
        } catch (ParseException e) {
            return "";
        }
        // Both Calendars come from getInstance, so the comparison uses the default time zone.
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        // Starts from the year difference and subtracts one below if this year's birthday is still
        // ahead. For example, born in June and checked in May thirty years later, the result is
        // 29.
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // birthday not yet reached this year
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return String.valueOf(age);
    }
}
