package com.tencent.iot.explorer.link.kitlink.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Dates for the message and playback screens. Months are 1-12 throughout. */
public class DateUtil {
    public static final SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat sdfMinute = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static String getTimeDes(long timeMs, SimpleDateFormat format) {
        return format.format(new Date(timeMs));
    }

    public static String getToday(SimpleDateFormat format) {
        return format.format(new Date());
    }

    public static String getDateFormat(Date date, SimpleDateFormat format) {
        return format.format(date);
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** {year, month, day} of the date. */
    public static int[] getCalendarDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)};
    }

    /** The calendar of a "yyyy-MM-dd HH:mm" text; now if the text does not parse. */
    public static Calendar getCalendar(String text) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdfMinute.parse(text));
        } catch (ParseException e) {
            // keeps now
        }
        return calendar;
    }

    /** Epoch milliseconds of the local date and time. */
    public static long getTimeMillins(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }
}
