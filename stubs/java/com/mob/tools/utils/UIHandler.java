// 替代 MobTools 的 com.mob.tools.utils.UIHandler（无可用仓库）：把消息交给主线程上的回调处理。
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Each call posts the message through a new main-looper Handler bound to the callback, and returns
 * true whatever Handler.sendMessage returned.
 */
public class UIHandler {

    public static boolean sendMessage(Message msg, Handler.Callback callback) {
        new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
        return true;
    }
}
