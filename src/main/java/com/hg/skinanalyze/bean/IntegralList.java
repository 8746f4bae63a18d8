/*
 * One points entry, with both the amount earned and the time kept as unparsed strings. Callers
 * convert them if they need numbers or dates.
 */
package com.hg.skinanalyze.bean;

/**
 * 积分记录
 */
public class IntegralList {
    // 获得的积分
    private String integral_number;
    // 获得时间
    private String create_time;

    public String getIntegral_number() {
        return integral_number;
    }

    public void setIntegral_number(String integral_number) {
        this.integral_number = integral_number;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
