/*
 * Returns the screen width in pixels by passing the context on to DisplayUtil.getScreenWidthPx.
 */
package com.hg.skinanalyze.utils;

import android.content.Context;

/**
 * 窗口尺寸工具类
 */
public class MyWindowsManage {

    /** 屏幕宽度（像素） */
    public static int getWidth(Context context) {
        return DisplayUtil.getScreenWidthPx(context);
    }
}
