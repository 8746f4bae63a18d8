/*
 * Keeps two one-way flags in their own private preferences file named splash. The first-launch
 * flag flips to false the first time it is read. The test-prompt flag stays true until isClose
 * clears it.
 */
package com.hg.skinanalyze.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 首次启动（引导页）与测试提示的标记，单独保存，退出登录清空用户数据时不受影响
 */
public class SplashUtils {

    private static final String SP_NAME = "splash";
    private static final String KEY_FIRST = "is_first";
    private static final String KEY_TEST = "is_test";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** 是否第一次启动：只有第一次调用返回 true，之后都返回 false */
    public static boolean isFirst(Context context) {
        SharedPreferences sp = getSp(context);
        // The default of true makes a fresh install report a first launch. The flag is written as
        // false at once, so a second call, even in the same session, returns false.
        boolean first = sp.getBoolean(KEY_FIRST, true);
        if (first) {
            sp.edit().putBoolean(KEY_FIRST, false).commit();
        }
        return first;
    }

    /** 是否还需要弹出测试设备提示 */
    public static boolean isTest(Context context) {
        // Only reads the flag; nothing changes until isClose runs.
        return getSp(context).getBoolean(KEY_TEST, true);
    }

    /** 关闭测试设备提示，以后不再弹出 */
    public static void isClose(Context context) {
        // Writes false, so isTest returns false from then on.
        getSp(context).edit().putBoolean(KEY_TEST, false).commit();
    }
}
