/*
 * Holds one reminder entry as plain string fields with getters and setters. No field is parsed or
 * checked here. Times, weekdays and counters all stay text for the screens that read them. It is
 * Serializable so a whole entry can be passed between screens.
 */
package com.hg.skinanalyze.adapter;

import java.io.Serializable;

/**
 * 提醒（findPushMessage.do、findPushDetail.do 的 pushList）
 */
public class AlarmPushBean implements Serializable {
    /**
     * Fixed so serialized instances stay readable when fields change.
     */
    private static final long serialVersionUID = 1L;

    // 提醒id
    private String jpush_id;
    // 提醒标题
    private String title;
    // 提醒内容
    private String push_content;
    // 提醒时间 HH:mm:ss
    private String push_time;
    // 重复的星期，以 # 分隔，1 为星期日
    private String week;
    // 距提醒还有几小时
    private String house;
    // 距提醒还有几分钟
    private String minute;
    // 开关状态，自定义提醒 YES/NO，系统提醒 OPEN/CLOSE
    private String button;

    public String getJpush_id() {
        return jpush_id;
    }

    public void setJpush_id(String jpush_id) {
        this.jpush_id = jpush_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPush_content() {
        return push_content;
    }

    public void setPush_content(String push_content) {
        this.push_content = push_content;
    }

    public String getPush_time() {
        return push_time;
    }

    public void setPush_time(String push_time) {
        this.push_time = push_time;
    }

    /**
     * Returned as the raw #-separated string; splitting it and mapping 1 to Sunday is left to the
     * caller.
     */
    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    /**
     * Hours and minutes until the reminder arrive as two separate strings; nothing here converts
     * or combines them.
     */
    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    /**
     * Not normalized: callers have to compare against YES or OPEN depending on whether the entry
     * is a custom or a system reminder.
     */
    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }
}
