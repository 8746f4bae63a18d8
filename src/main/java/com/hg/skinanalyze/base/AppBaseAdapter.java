/*
 * Base for list adapters over a List<T>. It holds the context, the list, an inflater and a
 * BitmapUtils for subclasses. getView passes straight to getItemView, so each subclass only builds
 * or recycles its row.
 */
package com.hg.skinanalyze.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 列表适配器基类
 */
public abstract class AppBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list;
    protected LayoutInflater inflater;
    /**
     * Created per adapter instance, not taken from the app-wide loader.
     */
    protected BitmapUtils bitmapUtils;

    public AppBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so subclasses can be built before data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check; callers must stay below getCount().
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passes convertView through, so recycling is up to each subclass's getItemView.
        return getItemView(position, convertView, parent);
    }

    /** 子类实现每一项的视图 */
    public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
