/*
 * Hashes a string's UTF-8 bytes with MessageDigest MD5 and turns the 16-byte digest into 32
 * uppercase hex characters through Tools.bytesToHexString.
 */
package com.hg.skinanalyze.utils;

import java.security.MessageDigest;

/**
 * MD5 加密
 */
public class MD5Uutils {

    /** 返回32位大写十六进制字符串 */
    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return Tools.bytesToHexString(digest);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a null input, is printed and turned into an empty string
            // instead of being thrown to the caller.
            return "";
        }
    }
}
