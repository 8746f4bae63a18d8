/*
 * Static helpers that build an explicit Intent for a target Activity class, optionally add a
 * Bundle or FLAG_ACTIVITY_CLEAR_TOP, and start it. Every variant except the ForResult ones starts
 * through the private startActivity, which adds FLAG_ACTIVITY_NEW_TASK for a non-Activity Context.
 * The AndFinish and ForResult variants cast the Context to Activity, so they need an Activity.
 */
package com.hg.skinanalyze.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转工具类
 */
public class IntentUtil {

    /** 跳转页面 */
    public static void gotoActivity(Context context, Class<?> cls) {
        startActivity(context, new Intent(context, cls));
    }

    /** 带参数跳转页面 */
    public static void gotoActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        // putExtras copies the bundle's entries into the intent's extras.
        intent.putExtras(bundle);
        startActivity(context, intent);
    }

    /** 跳转页面并关闭当前页面 */
    public static void gotoActivityAndFinish(Context context, Class<?> cls) {
        // finish() runs after the new page has been launched; the context must be an Activity or
        // the cast throws.
        gotoActivity(context, cls);
        ((Activity) context).finish();
    }

    /** 带参数跳转页面并关闭当前页面 */
    public static void gotoActivityAndFinish(Context context, Class<?> cls, Bundle bundle) {
        gotoActivity(context, cls, bundle);
        ((Activity) context).finish();
    }

    /** 跳转页面并等待返回结果 */
    public static void gotoActivityForResult(Context context, Class<?> cls, int requestCode) {
        ((Activity) context).startActivityForResult(new Intent(context, cls), requestCode);
    }

    /** 带参数跳转页面并等待返回结果 */
    public static void gotoActivityForResult(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        // requestCode comes back in the calling activity's onActivityResult.
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /** 跳转页面，清除任务栈中目标页面之上的页面 */
    public static void gotoActivityToTop(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        // If the target is already in the task, every page above it is closed; without other flags
        // the target itself is re-created with this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(context, intent);
    }

    /** 跳转页面（清除目标页面之上的页面）并关闭当前页面 */
    public static void gotoActivityToTopAndFinish(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(context, intent);
        ((Activity) context).finish();
    }

    /** 带参数跳转页面（清除目标页面之上的页面）并关闭当前页面 */
    public static void gotoActivityToTopAndFinish(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(context, intent);
        ((Activity) context).finish();
    }

    /** 非 Activity 的 Context 启动页面需要新的任务栈 */
    private static void startActivity(Context context, Intent intent) {
        // Starting from an Application or Service context requires NEW_TASK, while an Activity
        // context already has a task, so the flag is added only in the first case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
