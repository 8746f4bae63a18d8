/*
 * Holds the status string and the full circle list in the field joinCircle. The list is stored and
 * returned without copying and is null until set.
 */
package com.hg.skinanalyze.bean;

import java.util.List;

/**
 * 更多圈子（getMoreCircle.do）返回的数据
 */
public class MoreGroupBean {
    // 返回状态，"success" 表示成功
    private String message;
    // 全部圈子列表
    private List<GroupEntity> joinCircle;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<GroupEntity> getJoinCircle() {
        return joinCircle;
    }

    public void setJoinCircle(List<GroupEntity> joinCircle) {
        this.joinCircle = joinCircle;
    }
}
