/*
 * Reads the device's ANDROID_ID from the secure system settings through the context's content
 * resolver and returns it as a plain string.
 */
package com.hg.skinanalyze.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备标识工具类
 */
public class JpushUtils {

    /** 设备唯一标识（ANDROID_ID） */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
