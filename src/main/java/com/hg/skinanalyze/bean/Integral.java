/*
 * Stores a status string and the list of points records exactly as given, so the getter returns
 * the same list object the setter received.
 */
package com.hg.skinanalyze.bean;

import java.util.List;

/**
 * 我的积分（findIntegral.do）返回的数据
 */
public class Integral {
    // 返回状态，"success" 表示成功
    private String message;
    // 积分记录列表
    private List<IntegralList> integralList;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<IntegralList> getIntegralList() {
        return integralList;
    }

    public void setIntegralList(List<IntegralList> integralList) {
        this.integralList = integralList;
    }
}
