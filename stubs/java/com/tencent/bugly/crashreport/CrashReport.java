// 替代 Bugly 的 com.tencent.bugly.crashreport.CrashReport：真包启动时会连接腾讯的崩溃上报服务器，
// 这些机器上没有该主机，所以这里什么都不做。
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context) {
    }
}
