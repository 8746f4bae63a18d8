/*
 * Reads a JSON reply carried as a String in a Message's obj field and shows a toast chosen by the
 * reply's "message" field. jsonStr also reports success as a boolean. jsonRegisterStr tells
 * success, "fail" and any other value apart.
 */
package com.hg.skinanalyze.utils;

import android.content.Context;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

//json字符串处理类
public class JsonHelper {
	public final static String JSON_SUCCESS = "success";// 成功
	public final static String JSON_FAIL = "fail";// 失败
	public final static String JSON_MSG = "message";

	/**
	 * json解析
	 * 
	 * @param mContext
	 * @param msg
	 * @param SuccessInfo
	 * @param FailInfo
	 * @return 正常（true）或异常（false）
	 */
	public static boolean jsonStr(Context mContext, Message msg,
			String SuccessInfo, String FailInfo) {
		// msg.obj must be a String or null; any other type throws ClassCastException.
		String jsonStr = (String) msg.obj;
		try {
			if (jsonStr != null && jsonStr.length() > 0) {
				JSONObject jo = new JSONObject(jsonStr);
				// A missing "message" key throws JSONException, which is caught below, so the
				// method returns false without showing a toast.
				if (jo.getString(JSON_MSG).equals(JSON_SUCCESS)) {
					ToastUtil.showTip(mContext, SuccessInfo);
					return true;
				} else {
					// On a non-success reply the toast shows the server's "result" text rather
					// than FailInfo.
					ToastUtil.showTip(mContext,jo.getString("result"));
                }
			} else
				ToastUtil.showTip(mContext, FailInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void jsonRegisterStr(Context mContext, Message msg,   String SuccessInfo,
			String existInfo, String FailInfo) {
		String jsonStr = (String) msg.obj;
		if (jsonStr != null && jsonStr.length() > 0) {
			try {
				JSONObject jo = new JSONObject(jsonStr);
				String json_msg = jo.getString(JSON_MSG);
				if (json_msg.equals(JSON_SUCCESS)) {

					ToastUtil.showTip(mContext, SuccessInfo);
				} else if (json_msg.equals(JSON_FAIL)) {
					ToastUtil.showTip(mContext, existInfo);
				} else {
					ToastUtil.showTip(mContext, FailInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.showTip(mContext, FailInfo);
		}
	}

}
