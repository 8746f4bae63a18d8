/*
 * Holds one skin measurement as three floats, one each for water, oil and elasticity. An unset
 * value reads as 0.0f, which looks the same as a real zero reading.
 */
package com.hg.skinanalyze.bean;

/**
 * 皮肤检测记录（findSkin.do 的 pd）
 */
public class SkinRecord {
    // 水分值（%）
    private float water_conten_number;
    // 油分值（%）
    private float oil_number;
    // 弹性值（%）
    private float elastic_number;

    public float getWater_conten_number() {
        return water_conten_number;
    }

    public void setWater_conten_number(float water_conten_number) {
        this.water_conten_number = water_conten_number;
    }

    public float getOil_number() {
        return oil_number;
    }

    public void setOil_number(float oil_number) {
        this.oil_number = oil_number;
    }

    /**
     * For example, 45.5 means 45.5 percent; no range check is applied.
     */
    public float getElastic_number() {
        return elastic_number;
    }

    public void setElastic_number(float elastic_number) {
        this.elastic_number = elastic_number;
    }
}
