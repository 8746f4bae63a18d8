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
    // 检测部位 FACE/NOSE/FOREHEAD
    private String test_position;
    // 用户id
    private String user_id;
    // 检测时间 yyyy-MM-dd HH:mm:ss
    private String create_time;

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

    public float getElastic_number() {
        return elastic_number;
    }

    public void setElastic_number(float elastic_number) {
        this.elastic_number = elastic_number;
    }

    public String getTest_position() {
        return test_position;
    }

    public void setTest_position(String test_position) {
        this.test_position = test_position;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
