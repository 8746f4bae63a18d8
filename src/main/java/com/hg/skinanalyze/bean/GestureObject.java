/*
 * Serializable record of a drawn pattern that is set only through its constructor. Because getData
 * returns the stored array itself, editing that array changes the object.
 */
package com.hg.skinanalyze.bean;

import java.io.Serializable;

/**
 * 手绘模式（保存到 SD 卡）
 */
public class GestureObject implements Serializable {
    /**
     * A fixed version id keeps saved files readable as long as the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    // 手绘得到的震动强度数据
    private int[] data;
    // 模式名称
    private String name;

    public GestureObject(int[] data, String name) {
        this.data = data;
        this.name = name;
    }

    public int[] getData() {
        return data;
    }

    public String getName() {
        return name;
    }
}
