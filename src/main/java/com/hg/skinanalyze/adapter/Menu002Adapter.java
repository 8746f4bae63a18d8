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
 * 002 设备侧边菜单：图标 + 名称
 */
public class Menu002Adapter extends AppBaseAdapter<MenuItem> {

    public Menu002Adapter(List<MenuItem> list, Context context) {
        super(context, list);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_menu_002, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenuItem item = list.get(position);
        holder.icon.setImageResource(item.getImage());
        holder.name.setText(item.getName());
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.menu_002_icon)
        private ImageView icon;
        @ViewInject(R.id.menu_002_name)
        private TextView name;

        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
