/*
 * Checks connectivity through ConnectivityManager and shows a fixed short toast when the caller
 * finds the network down.
 */
package com.hg.skinanalyze.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetUtil {

    /** 网络是否可用 */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // When there is no active network the result is null, which counts as unavailable;
        // otherwise the active network must also report itself connected.
        return info != null && info.isConnected();
    }

    /** 网络错误提示 */
    public static void showTip(Context context) {
        ToastUtil.showTip(context, "网络连接失败，请检查网络");
    }
}
