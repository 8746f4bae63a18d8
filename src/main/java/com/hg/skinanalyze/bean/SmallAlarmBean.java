/*
 * Holds the status string and a list of AlarmPushBean entries from the adapter package. The list
 * is stored and returned by reference and is null until set.
 */
package com.hg.skinanalyze.bean;

import com.hg.skinanalyze.adapter.AlarmPushBean;

import java.util.List;

/**
 * 系统提醒详情（findPushDetail.do）返回的数据
 */
public class SmallAlarmBean {
    // 返回状态，"success" 表示成功
    private String message;
    // 提醒时间列表
    private List<AlarmPushBean> pushList;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<AlarmPushBean> getPushList() {
        return pushList;
    }

    public void setPushList(List<AlarmPushBean> pushList) {
        this.pushList = pushList;
    }
}
