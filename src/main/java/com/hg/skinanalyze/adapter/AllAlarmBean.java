/*
 * Serializable holder for an alarm-list reply: a message string, three AlarmItemBean groups named
 * list1 to list3, and a list of AlarmPushBean items. It has only getters and setters and no logic.
 */
package com.hg.skinanalyze.adapter;

import java.io.Serializable;
import java.util.List;

public class AllAlarmBean implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String message;
	private AlarmItemBean list1;
	private AlarmItemBean list2;
	private AlarmItemBean list3;
	private List<AlarmPushBean> pushList;
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public AlarmItemBean getList2() {
		return list2;
	}
	public void setList2(AlarmItemBean list2) {
		this.list2 = list2;
	}
	public AlarmItemBean getList3() {
		return list3;
	}
	public void setList3(AlarmItemBean list3) {
		this.list3 = list3;
	}
	public AlarmItemBean getList1() {
		return list1;
	}
	public void setList1(AlarmItemBean list1) {
		this.list1 = list1;
	}
	public List<AlarmPushBean> getPushList() {
		return pushList;
	}
	public void setPushList(List<AlarmPushBean> pushList) {
		this.pushList = pushList;
	}
}
