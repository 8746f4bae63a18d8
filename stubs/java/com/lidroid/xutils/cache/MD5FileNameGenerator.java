/* 替代品(stub)：xUtils 2 的 MD5FileNameGenerator，文件名取 key 的 MD5 十六进制串。 */
package com.lidroid.xutils.cache;

import java.security.MessageDigest;

public class MD5FileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(key.hashCode());
        }
    }
}
