/*
 * Schedules and cancels reminder alarms that fire a com.hg.skinanalyze broadcast carrying a title
 * and content. Times are parsed as hours and minutes in GMT+8, then pushed a day or a week forward
 * when already past. startRemind encodes the alarm kind in the PendingIntent request code: id*10
 * plus the index of each listed day for weekly alarms, plus 8 for daily and plus 9 for one-shot,
 * which is why stopRemind cancels the ten codes id*10 to id*10+9. startRemind2 and stopRemind2 use
 * the bare id for a single daily alarm.
 */
package com.hg.skinanalyze.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.hg.skinanalyze.config.App;

import java.util.Calendar;
import java.util.TimeZone;

public class ArticleUtil {
    /**
     * Cancels the alarm set by startRemind2 for the same id; a fresh intent with the same action
     * and request code matches the stored one because intent extras are not compared.
     */
    public static void stopRemind2(Context context, int id) {
        Intent intent = new Intent("com.hg.skinanalyze");
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) App.mContext.getSystemService(App.mContext.ALARM_SERVICE);
        am.cancel(pi);
        Log.i("闹钟删除", "id::" + id);
    }
    /**
     * Expects time as H:mm, e.g. "21:30", and sets a daily repeating alarm.
     */
    public static void startRemind2(Context context, String time, int id) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        long systemTime = System.currentTimeMillis();
        String[] tims = time.split(":");
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        // Setting the zone after the current time means the hour and minute below are taken as
        // GMT+8 wall-clock time, whatever the device zone.
        mCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        mCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tims[0]));
        mCalendar.set(Calendar.MINUTE, Integer.parseInt(tims[1]));
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        long selectTime = mCalendar.getTimeInMillis();
        // Example: at 22:00 a time of 21:30 is already past today, so the first alarm is moved to
        // 21:30 tomorrow.
        if (systemTime > selectTime) {
            mCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent intent = new Intent("com.hg.skinanalyze");
        intent.putExtra("title", "今日美妆");
        intent.putExtra("content", time + "补水提醒");
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) App.mContext.getSystemService(App.mContext.ALARM_SERVICE);

        am.setRepeating(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pi); // 重复模式
        Log.i("闹钟设置", mCalendar.getTimeInMillis()+"");
    }

    /**
     * Expects "<days> H:mm" separated by one space, where days is 每天, a comma-separated list of
     * weekday names, or empty; an empty days part, as in " 8:00", falls through to the one-shot
     * branch.
     */
    public static void startRemind(Context context, String time, int id) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());

        long systemTime = System.currentTimeMillis();
        String[] tims = time.split(" ");
        String[] hour = tims[1].split(":");
        if (!tims[0].equals("每天") && tims[0].length() > 0) {
            String[] days = tims[0].split(",");

            for (int i = 0; i < days.length; i++) {
                mCalendar.setTimeInMillis(System.currentTimeMillis());
                mCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                mCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour[0]));
                mCalendar.set(Calendar.MINUTE, Integer.parseInt(hour[1]));
                mCalendar.set(Calendar.SECOND, 0);
                mCalendar.set(Calendar.MILLISECOND, 0);

                mCalendar.getTimeInMillis();

                Calendar weekDay = Calendar.getInstance();
                weekDay.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                // Today's weekday in GMT+8, with Sunday as 1 through Saturday as 7.
                int mway = weekDay.get(Calendar.DAY_OF_WEEK);

                // Each case adds the days from today to the next such weekday, wrapping by a week
                // once it has passed, e.g. on Wednesday (4) 星期一 adds 9 - 4 = 5 and 星期五 adds 6 - 4
                // = 2; today's own weekday adds 0. An unknown name adds nothing and schedules for
                // today.
                switch (days[i]) {
                case "星期一":
                    mCalendar.add(Calendar.DAY_OF_MONTH, mway <= 2 ? 2 - mway : 9 - mway);
                    break;
                case "星期二":
                    mCalendar.add(Calendar.DAY_OF_MONTH, mway <= 3 ? 3 - mway : 10 - mway);
                    break;
                case "星期三":
                    mCalendar.add(Calendar.DAY_OF_MONTH, mway <= 4 ? 4 - mway : 11 - mway);
                    break;
                case "星期四":
                    mCalendar.add(Calendar.DAY_OF_MONTH, mway <= 5 ? 5 - mway : 12 - mway);
                    break;
                case "星期五":
                    mCalendar.add(Calendar.DAY_OF_MONTH, mway <= 6 ? 6 - mway : 13 - mway);
                    break;
                case "星期六":
                    mCalendar.add(Calendar.DAY_OF_MONTH, mway <= 7 ? 7 - mway : 14 - mway);
                    break;
                case "星期日":
                    mCalendar.add(Calendar.DAY_OF_MONTH, mway <= 1 ? 1 - mway : 8 - mway);
                    break;
                default:
                    break;
                }
                // Covers the same-day case: if the chosen weekday is today and the time is past,
                // the first alarm moves to next week.
                if (systemTime > mCalendar.getTimeInMillis()) {// 今天的时间已过，下周再提醒
                    mCalendar.add(Calendar.DAY_OF_MONTH, 7);
                }

                Intent intent = new Intent("com.hg.skinanalyze");
                intent.putExtra("title", "今日美妆");
                intent.putExtra("content", tims[1] + "补水提醒");
                // Request code id*10 + i gives each listed day its own alarm, so one id can carry
                // several weekly reminders.
                PendingIntent pi = PendingIntent.getBroadcast(context, id * 10 + i, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager am = (AlarmManager) App.mContext.getSystemService(App.mContext.ALARM_SERVICE);

                // Repeats every seven days from the first occurrence.
                am.setRepeating(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY * 7, pi); // 重复模式
                Log.i("闹钟设置", mCalendar.getTimeInMillis() + "::id::" + (id * 10 + i));
            }
        } else if (tims[0].equals("每天")) {


            mCalendar.setTimeInMillis(System.currentTimeMillis());
            mCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            mCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour[0]));
            mCalendar.set(Calendar.MINUTE, Integer.parseInt(hour[1]));
            mCalendar.set(Calendar.SECOND, 0);
            mCalendar.set(Calendar.MILLISECOND, 0);
            long selectTime = mCalendar.getTimeInMillis();

            if (systemTime > selectTime) {
                mCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            Intent intent = new Intent("com.hg.skinanalyze");
            intent.putExtra("title", "今日美妆");
            intent.putExtra("content", tims[1] + "补水提醒");
            // Slot 8 keeps the daily alarm apart from the weekly slots of the same id.
            PendingIntent pi = PendingIntent.getBroadcast(context, id * 10 + 8, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) App.mContext.getSystemService(App.mContext.ALARM_SERVICE);

            am.setRepeating(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pi); // 重复模式
            Log.i("闹钟设置", mCalendar.getTimeInMillis()+"");
        } else {
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            mCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            mCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour[0]));
            mCalendar.set(Calendar.MINUTE, Integer.parseInt(hour[1]));
            mCalendar.set(Calendar.SECOND, 0);
            mCalendar.set(Calendar.MILLISECOND, 0);
            long selectTime = mCalendar.getTimeInMillis();
            if (systemTime > selectTime) {
                mCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            Intent intent = new Intent("com.hg.skinanalyze");
            intent.putExtra("title", "今日美妆");
            intent.putExtra("content", tims[1] + "补水提醒");
            // Slot 9 marks the one-shot alarm, which am.set fires only once.
            PendingIntent pi = PendingIntent.getBroadcast(context, id * 10 + 9, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) App.mContext.getSystemService(App.mContext.ALARM_SERVICE);

            am.set(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pi);
            Log.i("闹钟设置", mCalendar.getTimeInMillis()+"");
        }


    }

    public static void stopRemind(Context context, int id) {
        // Walks all ten slots of the id; cancelling a slot that holds no alarm has no effect.
        for (int i = 0; i < 10; i++) {// 每周的 0~6，每天的 8，一次的 9
            Intent intent = new Intent("com.hg.skinanalyze");
            PendingIntent pi = PendingIntent.getBroadcast(context, id * 10 + i, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) App.mContext.getSystemService(App.mContext.ALARM_SERVICE);
            am.cancel(pi);
            Log.i("闹钟删除", "id::" + (id * 10 + i));
        }

    }
}
