/* 替代品(stub)：xUtils 2 的 ViewUtils，只支持 @ContentView 和 @ViewInject（用反射给本类及父类的字段赋值，
   遇到 android.* / java.* 类停止）；找不到的控件不赋值，赋值失败只记日志，与 xUtils 一致。 */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Only two inject overloads exist here; xUtils also offers inject(View), inject(Object, Activity)
 * and others.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        for (Class<?> c = activity.getClass(); !isFramework(c); c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                activity.setContentView(contentView.value());
                break;
            }
        }
        injectFields(activity, activity, null);
    }

    public static void inject(Object handler, View view) {
        injectFields(handler, null, view);
    }

    /** 控件从 activity 或 view 中查找（二者有一个为 null） */
    private static void injectFields(Object handler, Activity activity, View view) {
        for (Class<?> c = handler.getClass(); !isFramework(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View found = activity != null ? activity.findViewById(viewInject.value()) : view.findViewById(viewInject.value());
                if (found == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, found);
                } catch (Exception e) {
                    Log.e("ViewUtils", "inject " + c.getName() + "." + field.getName() + " failed", e);
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        return c == null || c.getName().startsWith("android.") || c.getName().startsWith("java.");
    }
}
