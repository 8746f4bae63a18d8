// 替代 JPush 的 cn.jpush.android.api.JPushInterface（无可用仓库，推送服务在此无法访问）：
// 简易替代品，只在本地记下别名和推送开关。
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

    /** 当前别名 */
    private static String alias;
    /** 推送是否已停止 */
    private static boolean stopped;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /**
     * 记下别名，并在主线程回调成功（code 0）
     */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        // This stub always reports code 0, whereas JPush registers the alias with its server and
        // can report failure.
        JPushInterface.alias = alias;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.gotResult(0, alias, null);
                }
            }
        });
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
