/*
 * Reuses the article screen but always requests system article type 5.
 */
package com.hg.skinanalyze.activity;

/**
 * 积分规则：系统资讯中类型为 5 的一篇
 */
public class JiFenRuleActivity extends Article2Activity {

    @Override
    protected String getInfoType() {
        return "5";
    }
}
