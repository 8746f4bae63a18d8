/*
 * Gives activities one setup order in onCreate: shared fields, registration in App.activitys,
 * layout, xUtils injection, then the subclass's init and widgetListener. Removal from
 * App.activitys happens in onDestroy. Messages sent to handler reach handleMessage, which
 * subclasses override; by default nothing is handled.
 */
package com.hg.skinanalyze.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.hg.skinanalyze.config.App;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;

/**
 * Activity基类：设置布局、注入控件，再依次调用init()和widgetListener()
 */
public abstract class BaseActivity extends AppCompatActivity implements Handler.Callback {

    protected Context mContext;
    /** 网络请求结果通过此handler回调到handleMessage */
    protected Handler handler;
    /** 全局图片加载器 */
    protected BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Created on the UI thread with this activity as callback, so posted messages run
        // handleMessage on the main thread.
        handler = new Handler(this);
        bitmapUtils = App.bitmapUtils;
        // Paired with the remove in onDestroy, so the list holds only activities not yet
        // destroyed.
        App.activitys.add(this);
        setContentView(getContentViewId());
        // Must run after setContentView and before init(); otherwise @ViewInject fields would
        // still be null in init.
        ViewUtils.inject(this);
        init();
        widgetListener();
    }

    @Override
    protected void onDestroy() {
        App.activitys.remove(this);
        super.onDestroy();
    }

    /** 布局id */
    protected abstract int getContentViewId();

    /** 初始化控件和数据 */
    protected abstract void init();

    /** 设置控件监听 */
    protected abstract void widgetListener();

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false marks a message as unhandled; subclasses return true for what they
        // process.
        return false;
    }

    /** 获取当前版本名 */
    protected String getVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives an empty version name, not an exception.
            return "";
        }
    }
}
