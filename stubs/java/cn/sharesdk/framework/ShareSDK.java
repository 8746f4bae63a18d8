// 替代 ShareSDK 2.x 的 cn.sharesdk.framework.ShareSDK（无可用仓库，且登录/分享服务在此无法访问）：简易替代品。
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

    /** 每个平台名称对应一个平台对象 */
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    /**
     * Empty here; ShareSDK initializes itself in this call.
     */
    public static void initSDK(Context context) {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
