// 替代 ShareSDK 2.x 的 cn.sharesdk.framework.PlatformDb（无可用仓库）：简易替代品，保存平台的用户信息。
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

    /**
     * Kept only in memory here; ShareSDK persists them.
     */
    private final HashMap<String, String> values = new HashMap<String, String>();

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }
}
