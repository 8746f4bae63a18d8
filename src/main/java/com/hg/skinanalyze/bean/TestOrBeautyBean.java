/*
 * Holds the status string and a list of articles in inList. The list is kept by reference without
 * copying, and getInList returns null until it is set.
 */
package com.hg.skinanalyze.bean;

import java.util.List;

/**
 * 测试报告/美容课堂资讯（getInformation.do、getCollectionInformation.do）返回的 data
 */
public class TestOrBeautyBean {
    // 返回状态，"success" 表示成功
    private String message;
    // 资讯列表
    private List<TestOrBeautyEntity> inList;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<TestOrBeautyEntity> getInList() {
        return inList;
    }

    public void setInList(List<TestOrBeautyEntity> inList) {
        this.inList = inList;
    }
}
