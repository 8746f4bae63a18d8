/*
 * Formats a millisecond duration as minutes and seconds, so 125000 ms gives "02:05"; minutes are
 * not capped at 59.
 */
package com.hg.skinanalyze.utils;

/**
 * 格式化工具类
 */
public class FormatUtil {

    /** 毫秒转 "分:秒"（mm:ss） */
    public static String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
