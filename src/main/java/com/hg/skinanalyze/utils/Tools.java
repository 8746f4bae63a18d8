/*
 * Small helpers for three jobs: a phone-number check against the Mcontact.phone_judge regex,
 * uppercase hex encoding of bytes, and two-decimal price formatting.
 */
package com.hg.skinanalyze.utils;

import com.hg.skinanalyze.config.Mcontact;

import java.text.DecimalFormat;

/**
 * 常用工具方法
 */
public class Tools {

    /** 是否为手机号码 */
    public static boolean isMobileNum(String mobile) {
        // String.matches requires the whole string to fit the pattern, and a null mobile throws.
        return mobile.matches(Mcontact.phone_judge);
    }

    /** byte 数组转十六进制字符串（大写，无分隔符） */
    public static String bytesToHexString(byte[] src) {
        if (src == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : src) {
            // Masking with 0xFF maps negative bytes to 0..255. For example, byte -1 gives "ff",
            // which becomes "FF", and byte 10 gives "a", which is padded to "0A".
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() < 2) {
                sb.append('0');
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    /** 保留两位小数 */
    public static String formatPriceStr(double price) {
        // Formats with DecimalFormat's default HALF_EVEN rounding, so 3 becomes "3.00" and 2.5
        // becomes "2.50".
        return new DecimalFormat("0.00").format(price);
    }
}
