/*
 * Reads screen metrics from the context's resources; only the width in pixels is exposed.
 */
package com.hg.skinanalyze.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具类
 */
public class DisplayUtil {

    /** 屏幕宽度（像素） */
    public static int getScreenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
