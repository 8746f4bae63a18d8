/*
 * Reuses GridViewAdapter's icon, name and isFlag colour binding, and only supplies the
 * item_menu_002 row layout.
 */
package com.hg.skinanalyze.adapter;

import android.content.Context;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.bean.MenuItem;

import java.util.List;

/**
 * 002 设备侧边菜单：图标 + 名称，与模式网格同样的项，用列表行布局
 */
public class Menu002Adapter extends GridViewAdapter {

    public Menu002Adapter(List<MenuItem> list, Context context) {
        super(list, context, R.layout.item_menu_002);
    }
}
