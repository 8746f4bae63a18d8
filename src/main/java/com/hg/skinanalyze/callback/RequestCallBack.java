/*
 * Receives request results: a JSONObject on success, or a code string and an int id on failure.
 */
package com.hg.skinanalyze.callback;

import org.json.JSONException;
import org.json.JSONObject;

public interface RequestCallBack {
	public void onSuccess(JSONObject obj) throws JSONException;
	public void onFailure(String code, int id);
}
