/*
 * Writes review reminders into the device's Calendar provider and removes them again by title.
 * addEvent first gets the app's own local calendar through getCalendarId, which looks it up and
 * creates it when missing. It then inserts an event, with an optional weekly RRULE from
 * buildRecurrenceRule, and attaches one alert reminder to the new event id. The two delete methods
 * read the events table and delete matching rows one by one through their event Uri. Provider
 * calls need the calendar runtime permissions; failures in the add path are printed and swallowed,
 * while exceptions in the delete paths reach the caller.
 */
package com.orange.note.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.orange.note.app.MyApp;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CalendarHelper {

    public final static String promptTitle = "示例计划新任务";

    public final static String promptMessage = "您有新的复习任务，快打开“示例笔记本”查看下吧";

    /**
     * Content URIs of the system Calendar provider's calendars, events and reminders tables, the
     * same values as the CalendarContract CONTENT_URI constants.
     */
    private final static String CALENDARS_URI = "content://com.android.calendar/calendars";
    private final static String EVENTS_URI = "content://com.android.calendar/events";
    private final static String REMINDERS_URI = "content://com.android.calendar/reminders";

    /**
     * NAME together with ACCOUNT_TYPE is the key queryCalendarId matches on, so changing either
     * value makes the app create and use a second calendar instead of finding the existing one.
     */
    private final static String CALENDAR_NAME = "example";
    /**
     * Same value as CalendarContract.ACCOUNT_TYPE_LOCAL, the provider's account type for calendars
     * kept only on the device.
     */
    private final static String ACCOUNT_TYPE = "LOCAL";
    private final static String CALENDAR_DISPLAY_NAME = "示例笔记本-复习计划";
    /**
     * Read once when the class is initialised, because the field is static final; it becomes the
     * account name and owner account of a newly created calendar.
     */
    private final static String mobileAccount = MyApp.getMobile();
    /**
     * 获取日历id，没有就自动创建一个，失败则直接返回-1
     *
     * @return 日历id
     */
    private static int getCalendarId(Context context) {
        // A negative value means no matching calendar row was found or the query returned no
        // cursor.
        int calId = queryCalendarId(context);
        if (calId < 0) {
            //没有就去创建日历
            long id = createCalendar(context);
            if (id >= 0) {
                // The id is read back through queryCalendarId, which returns an int, instead of
                // narrowing the long row id from the insert.
                calId = queryCalendarId(context);
            } else {
                calId = -1;
            }
        }
        return calId;
    }

    /**
     * 查询已有的日历id
     * @return 日历id
     */
    private static int queryCalendarId(Context context) {
        // Only the app's own calendar, by its name and local account type, is looked up; other
        // accounts' calendars are never written to.
        Cursor cursor = context.getContentResolver().query(
                Uri.parse(CALENDARS_URI), null,
                CalendarContract.Calendars.NAME + " = ? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?",
                new String[]{CALENDAR_NAME, ACCOUNT_TYPE}, null);

        // A null cursor is handled like no calendar found, so getCalendarId then tries to create
        // one.
        if (null == cursor) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // With several matching rows, the first row in provider order is used.
                cursor.moveToFirst();
                int calId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                return calId;
            }
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts the app's calendar row and returns its new row id, or -1 when the insert returns
     * null or throws.
     */
    private static long createCalendar(Context context) {
        long id = -1;
        try {
            //获取时区
            TimeZone timeZone = TimeZone.getDefault();
            ContentValues value = new ContentValues();
            value.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
            value.put(CalendarContract.Calendars.ACCOUNT_NAME, mobileAccount);
            value.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
            value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_DISPLAY_NAME);
            value.put(CalendarContract.Calendars.VISIBLE, 1);
            value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
            value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                    CalendarContract.Calendars.CAL_ACCESS_OWNER);
            value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
            value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
            value.put(CalendarContract.Calendars.OWNER_ACCOUNT, mobileAccount);
            value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

            Uri calendarUri = Uri.parse(CALENDARS_URI);
            // New calendars are inserted as a sync adapter: CALLER_IS_SYNCADAPTER plus the account
            // name and type go into the query, repeating the values put into the row.
            calendarUri = calendarUri.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, mobileAccount)
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
                    .build();

            Uri result = context.getContentResolver().insert(calendarUri, value);
            // parseId reads the trailing id segment of the returned row Uri; a null Uri means
            // nothing was inserted.
            id = result == null ? -1 : ContentUris.parseId(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 添加日历事件
     *
     * @param title 日程标题
     * @param message 内容提醒
     * @param dtstart 开始时间
     * @param dtend 结束时间
     * @param minutes 提前多少分钟提醒
     * @param weekdays 重复的星期
     */
    public static void addEvent(Context context, String title, String message, long dtstart, long dtend, int minutes, List<Integer> weekdays){
        if (context == null) {
            return;
        }
        try {
            // Creates the app's calendar on first use; with a negative id no event is written and
            // the call returns silently.
            int calId = getCalendarId(context);
            if (calId < 0) {
                return;
            }

            // The round trip through Calendar gives back the same epoch milliseconds, so start and
            // end equal dtstart and dtend.
            Calendar beginTime = Calendar.getInstance();
            beginTime.setTimeInMillis(dtstart);
            long start = beginTime.getTime().getTime();

            beginTime.setTimeInMillis(dtend);
            long end = beginTime.getTime().getTime();

            ContentValues event = new ContentValues();
            // These literal column names equal CalendarContract.Events.TITLE and DESCRIPTION.
            event.put("title", title);
            //事件提醒描述
            event.put("description", message);
            //插入账户的id
            event.put(CalendarContract.Events.CALENDAR_ID, calId);
            //事件开始时间
            event.put(CalendarContract.Events.DTSTART, start);
            //事件结束时间
            event.put(CalendarContract.Events.DTEND, end);
            // Marks that the event carries a reminder; the Reminders row itself can only be
            // inserted once the event id is known.
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            //事件时区
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

            // Without weekdays the event has one occurrence; with them it repeats weekly. weekdays
            // uses 0 for Monday, the same numbering as DateUtil.calculateWeekday.
            if (!CollectionUtil.isEmpty(weekdays)) {
                //设置循环模式
                event.put(CalendarContract.Events.RRULE, buildRecurrenceRule(weekdays));

            }

            // The returned Uri ends in the new event id that the reminder row must reference; when
            // it is null no reminder is added.
            Uri newEvent = context.getContentResolver().insert(Uri.parse(EVENTS_URI), event);
            if (newEvent != null) {
                //事件提醒的设定
                long id = ContentUris.parseId(newEvent);
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Reminders.EVENT_ID, id);
                // 提前分钟数
                values.put(CalendarContract.Reminders.MINUTES, minutes);
                // METHOD_ALERT asks for an on-device alert, fired the given number of minutes
                // before the start.
                values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                context.getContentResolver().insert(Uri.parse(REMINDERS_URI), values);
            }
        } catch (Exception e) {
            // Any failure, including a SecurityException from missing permission, is only printed;
            // an event already inserted stays even if its reminder insert fails.
            e.printStackTrace();
        }
    }

    /**
     * Builds an iCalendar recurrence rule. Example: weekdays [0, 2] give
     * FREQ=WEEKLY;BYDAY=MO,WE;WKST=SU;UNTIL=...1231T000000Z; ending in a semicolon. Order and
     * duplicates are kept as given, and values outside 0 to 6 add nothing.
     */
    private static String buildRecurrenceRule(List<Integer> weekdays) {
        StringBuilder recurrenceRule = new StringBuilder();
        recurrenceRule.append("FREQ=").append("WEEKLY;");
        recurrenceRule.append("BYDAY=");
        StringBuilder byday = new StringBuilder();
        for (Integer weekday : weekdays) {
            switch (weekday) {
                case 0:
                    byday.append("MO").append(',');
                    break;
                case 1:
                    byday.append("TU").append(',');
                    break;
                case 2:
                    byday.append("WE").append(',');
                    break;
                case 3:
                    byday.append("TH").append(',');
                    break;
                case 4:
                    byday.append("FR").append(',');
                    break;
                case 5:
                    byday.append("SA").append(',');
                    break;
                case 6:
                    byday.append("SU").append(',');
                    break;
            }
        }
        recurrenceRule.append(byday);
        // 去掉最后一个字符（多余的逗号）
        recurrenceRule.deleteCharAt(recurrenceRule.length()-1);
        recurrenceRule.append(';');
        // WKST=SU makes Sunday the first day of the week the rule counts from.
        recurrenceRule.append("WKST=").append("SU;");
        // The rule runs to the end of next year, so it always starts before it ends.
        recurrenceRule.append("UNTIL=").append(Calendar.getInstance().get(Calendar.YEAR) + 1).append("1231T000000Z;");
        return recurrenceRule.toString();
    }

    /**
     * 删除标题相同的日历事件，如果多个的话，也都删掉
     *
     * @param eventTitle 事件标题
     */
    public static void deleteEventsByTitle(Context context, String eventTitle) {
        if (context == null) {
            return;
        }
        Cursor cursor = null;

        try {
            // No selection is passed, so every event row the app can read, from all calendars, is
            // loaded and filtered here by title.
            cursor = context.getContentResolver().query(
                    Uri.parse(EVENTS_URI), null, null, null, null);

            if (null == cursor) {
                return;
            }

            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();

                String title = null;
                int eventId = 0;

                while (!cursor.isAfterLast()) {
                    title = cursor.getString(cursor.getColumnIndex("title"));
                    // Exact, case-sensitive match; a null or empty eventTitle matches no row, so
                    // nothing is deleted.
                    if (!TextUtils.isEmpty(eventTitle) && eventTitle.equals(title)) {
                        eventId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));//取得id
                        Uri eventsUri = Uri.parse(EVENTS_URI);
                        Uri eventUri = ContentUris.withAppendedId(eventsUri, eventId);
                        // One delete call per matching row, addressed by its own event Uri.
                        int rows = context.getContentResolver().delete(eventUri, null, null);
                        // A -1 row count stops the whole scan; any other count, including 0, moves
                        // on to the next row.
                        if (rows == -1) {
                            return;
                        }
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            // Closes the cursor on every exit, including the early returns and exceptions, which
            // are not caught here.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 删除本机中标题相同且在固定时间开始的日历事件，如果多个的话，也都删掉
     * 固定时间表示当天19:30
     *
     * @param eventTitle 事件标题
     */
    public static void deleteEveningEvents(Context context, String eventTitle) {
        if (context == null) {
            return;
        }
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(
                    Uri.parse(EVENTS_URI), null, null, null, null);

            if (null == cursor) {
                return;
            }

            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();

                String title = null;
                int eventId = 0;

                while (!cursor.isAfterLast()) {
                    title = cursor.getString(cursor.getColumnIndex("title"));
                    long dtstart = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART));//开始时间
                    //当前时间，带上19:30
                    Calendar startTime = Calendar.getInstance();
                    startTime.set(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DATE), 19, 30, 0);
                    startTime.set(Calendar.MILLISECOND, 0);
                    if (!TextUtils.isEmpty(eventTitle) && eventTitle.equals(title)) {
                        // Only an exact millisecond match is deleted: the same title at 19:30 on
                        // another day, or at 19:31 today, is kept. For a repeating event the
                        // stored DTSTART is its first occurrence, so it matches only if that
                        // occurrence is today at 19:30.
                        if (dtstart == startTime.getTime().getTime()) {
                            eventId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));//取得id
                            Uri eventsUri = Uri.parse(EVENTS_URI);
                            Uri eventUri = ContentUris.withAppendedId(eventsUri, eventId);
                            int rows = context.getContentResolver().delete(eventUri, null, null);
                            // Same early stop on -1 as deleteEventsByTitle.
                            if (rows == -1) {
                                return;
                            }
                        }
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
