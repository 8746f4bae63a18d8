/*
 * Holds the status string and the list of joined circles. The list stays null until set, so
 * callers should check it before iterating.
 */
package com.hg.skinanalyze.bean;

import java.util.List;

/**
 * 我的群（getJoinCircle.do）返回的数据
 */
public class MineGroupBean {
    // 返回状态，"success" 表示成功
    private String message;
    // 我加入的圈子列表
    private List<GroupEntity> pd;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<GroupEntity> getPd() {
        return pd;
    }

    public void setPd(List<GroupEntity> pd) {
        this.pd = pd;
    }
}
