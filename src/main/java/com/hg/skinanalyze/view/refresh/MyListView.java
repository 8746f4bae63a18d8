/*
 * A plain ListView subclass with only the two standard constructors. It behaves exactly like a
 * ListView and can be declared in XML.
 */
package com.hg.skinanalyze.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 下拉刷新控件里使用的列表
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
