/*
 * Thin static wrappers over android.util.Log. The one-argument variants log under the fixed
 * default tag below, and the two-argument variants log under the tag the caller passes.
 */
package com.hg.skinanalyze.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    /**
     * Default tag used by d(String) and e(String).
     */
    private static final String TAG = "skinanalyze";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
