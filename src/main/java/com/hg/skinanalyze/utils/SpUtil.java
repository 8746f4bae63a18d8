/*
 * Lazily created singleton that reads and writes string, boolean and int values in one private
 * SharedPreferences file, named by FileConfig.SP_FILE_NAME. Each call fetches the preferences
 * through App.mContext, so App.mContext must be set before any method runs. Every write goes
 * through commit, which stores the value synchronously before returning.
 */
package com.hg.skinanalyze.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.hg.skinanalyze.config.App;
import com.hg.skinanalyze.config.FileConfig;

/**
 * SharedPreferences 工具类（文件名 FileConfig.SP_FILE_NAME）
 */
public class SpUtil {

    private static SpUtil spUtil;

    private SpUtil() {
    }

    // 每次从当前的 App.mContext 取（与 App.mContext.getSharedPreferences 直接操作的是同一份）
    private SharedPreferences sp() {
        return App.mContext.getSharedPreferences(FileConfig.SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Marked synchronized so that two threads cannot both see null and create separate instances.
     */
    public static synchronized SpUtil getSpUtil() {
        if (spUtil == null) {
            spUtil = new SpUtil();
        }
        return spUtil;
    }

    /** 取字符串，不存在时返回 "" */
    public String getSPValue(String key) {
        // A missing key yields an empty string rather than null.
        return sp().getString(key, "");
    }

    public boolean getSPValue(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public int getSPValue(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void putSPValue(String key, String value) {
        // Each put opens its own editor and commits a single key.
        sp().edit().putString(key, value).commit();
    }

    public void putSPValue(String key, boolean value) {
        sp().edit().putBoolean(key, value).commit();
    }

    public void putSPValue(String key, int value) {
        sp().edit().putInt(key, value).commit();
    }

    /** 清空所有保存的数据 */
    public void clearSp() {
        // Removes every key in this preferences file in one commit.
        sp().edit().clear().commit();
    }
}
