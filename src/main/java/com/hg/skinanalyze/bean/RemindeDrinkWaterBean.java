package com.hg.skinanalyze.bean;

// 喝水提醒（未使用，数据实际由 adapter.AlarmPushBean 承载）
public class RemindeDrinkWaterBean {
}
