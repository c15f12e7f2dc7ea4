/*
 * Date helpers working in the device's default time zone: parsing by pattern, checking whether a
 * parsed date falls on today, and numbering today's weekday with 0 for Monday. isTodayInWeekdays
 * relies on calculateWeekday, whose numbering matches the weekday lists CalendarHelper turns into
 * BYDAY codes.
 */
package com.orange.note.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    private DateUtil(){}

    /**
     * 根据规则解析对应的时间
     *
     * @return pattern 与strDate不匹配则返回null
     */
    public static Date parseDate(String strDate, String pattern){
        // A new formatter per call, so callers share no SimpleDateFormat state; unparseable input
        // is printed and yields null.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        try {
            return dateFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isDateToday(String strDate, String pattern) {
        boolean isToday = false;
        Date date = parseDate(strDate, pattern);
        if (date != null) {
            Date today = new Date();
            // Compares only year, month and day, so any time of day today counts; a null parse
            // result gives false.
            if (date.getYear() == today.getYear()
                    && date.getMonth() == today.getMonth()
                    && date.getDate() == today.getDate()) {
                isToday = true;
            }
        }
        return isToday;
    }

    /**
     * 判断今天是否为指定的星期几的其一
     *
     * @param weekdays 星期几的集合,0是星期一
     * @return 包含 返回true, 否则false
     */
    public static boolean isTodayInWeekdays(List<Integer> weekdays) {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is 0-based, hence +1, because the formula expects months 1 to 12;
        // weekdays must not be null.
        int w = calculateWeekday(now.get(Calendar.YEAR), now.get(Calendar.MONTH)+1, now.get(Calendar.DATE));
        for (Integer weekday : weekdays) {
            if (w == weekday) {
                return true;
            }
        }
        return false;
    }

    /**
     * 基姆拉尔森计算公式
     * month,day - 1月和2月要看做上一年的13月和14月来进行换算
     *
     * @return 星期几，0是星期一
     */
    public static int calculateWeekday(int year,int month,int day){
        // January and February count as months 13 and 14 of the previous year; all divisions are
        // integer divisions, and the sum mod 7 runs from 0 for Monday to 6 for Sunday.
        if(month == 1||month == 2){
            month += 12;
            year--;
        }
        int week = (day+2*month+3*(month+1)/5+year+year/4-year/100+year/400)%7;
        return week;
    }
}
