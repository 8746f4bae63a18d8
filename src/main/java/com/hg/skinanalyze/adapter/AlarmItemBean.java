/*
 * Holds one default reminder as five plain string fields with getters and setters. It is
 * Serializable so it can be put into an Intent or Bundle.
 */
package com.hg.skinanalyze.adapter;

import java.io.Serializable;

/**
 * 默认提醒（findPushMessage.do 的 list1、list2、list3）
 */
public class AlarmItemBean implements Serializable {
    /**
     * Fixed so an instance serialized earlier still deserializes after fields are added.
     */
    private static final long serialVersionUID = 1L;

    // 提醒类型 1 皮肤补水、2 喝水、3 运动
    private String type;
    // 提醒标题
    private String title;
    // 提醒内容
    private String content;
    // 提醒时间
    private String push_time;
    // 开关状态 OPEN/CLOSE
    private String button;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPush_time() {
        return push_time;
    }

    public void setPush_time(String push_time) {
        this.push_time = push_time;
    }

    /**
     * Kept as the raw string; DefaultRemindeAdapter treats only "OPEN" as on and any other
     * non-empty value as off.
     */
    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }
}
