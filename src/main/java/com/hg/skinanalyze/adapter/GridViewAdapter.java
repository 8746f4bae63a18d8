/*
 * Binds MenuItem entries into cells, each showing the item's icon and name. The name colour
 * depends on the item's isFlag. The row layout is chosen at construction, so subclasses can reuse
 * the same binding with a different layout, as long as it has the same two view ids.
 */
package com.hg.skinanalyze.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.AppBaseAdapter;
import com.hg.skinanalyze.bean.MenuItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 模式按钮网格：图标 + 名称，选中（isFlag）的名称用主题色显示
 */
public class GridViewAdapter extends AppBaseAdapter<MenuItem> {

    /**
     * Inflated for every new cell. A layout given by a subclass must contain grid_menu_icon and
     * grid_menu_name, or the ViewHolder fields stay null.
     */
    private final int layoutId;

    public GridViewAdapter(List<MenuItem> list, Context context) {
        this(list, context, R.layout.item_grid_menu);
    }

    /** 同样的项，用别的布局显示（布局里有 grid_menu_icon、grid_menu_name） */
    protected GridViewAdapter(List<MenuItem> list, Context context, int layoutId) {
        super(context, list);
        this.layoutId = layoutId;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenuItem item = list.get(position);
        holder.icon.setImageResource(item.getImage());
        holder.name.setText(item.getName());
        // Colour is set on every bind, so a recycled cell that was flagged before is reset when
        // the new item is not.
        holder.name.setTextColor(context.getResources().getColor(item.isFlag() ? R.color.color_red : R.color.font_color_normal));
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.grid_menu_icon)
        private ImageView icon;
        @ViewInject(R.id.grid_menu_name)
        private TextView name;

        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
