package com.hg.skinanalyze.config;

/**
 * 广播
 *
 */
public class BroadcastFilters {

	/** 取消订单action */
	public static final String ACTION_ATTEN_FRIEND = "com.hg.ACTION_CANCEL_ORDER";
}
