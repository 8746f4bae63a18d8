/*
 * Reacts to connectivity-change broadcasts by checking the Wi-Fi and mobile networks separately.
 * It shows a toast for each network found connected, or a single fallback toast when neither is.
 */
package com.hg.skinanalyze.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hg.skinanalyze.utils.ToastUtil;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action delivered here passes through with no effect.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            boolean isConnected = false;

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 获取WiFi连接状态
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // getNetworkInfo returns null for a network type the device lacks, so a null state
            // counts as not connected.
            NetworkInfo.State wifiState = networkInfo != null ? networkInfo.getState() : null;
            if (NetworkInfo.State.CONNECTED == wifiState) {
                //如果当前为WiFi连接通知当前用户WLAN连接已开启
                isConnected = true;
                ToastUtil.showTip(context, "wifi\u7f51\u7edc\u5df2\u8fde\u63a5");
            }
            // The variables are reused for the mobile check, but the Wi-Fi result already sits in
            // isConnected, so both toasts appear when both networks are connected.
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            wifiState = networkInfo != null ? networkInfo.getState() : null;
            if (NetworkInfo.State.CONNECTED == wifiState) {
                //如果当前为移动设备连接通知当前用户正在使用移动数据
                isConnected = true;
                ToastUtil.showTip(context,
                        "\u60a8\u6b63\u5728\u4f7f\u7528\u79fb\u52a8\u7f51\u7edc\uff0c\u8bf7\u6ce8\u610f\u6d41\u91cf\u4f7f\u7528");
            }
            // Only reached with the flag unset, for example Wi-Fi DISCONNECTED and mobile info
            // null.
            if (!isConnected) {
                //没有连接
                ToastUtil.showTip(context, "\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u662f\u5426\u6b63\u5e38\uff01");
            }
        }
    }
}
