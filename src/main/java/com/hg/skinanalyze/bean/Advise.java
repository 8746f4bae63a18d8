/*
 * Holds one advice string with a plain getter and setter and no other logic.
 */
package com.hg.skinanalyze.bean;

/**
 * 皮肤检测建议（skinTestSuggest.do 的 pd）
 */
public class Advise {
    // 检测建议
    private String advise;

    public String getAdvise() {
        return advise;
    }

    public void setAdvise(String advise) {
        this.advise = advise;
    }
}
