/*
 * Shows the default reminder rows, each with a title, content and an on/off status word. Empty
 * server titles fall back by row position to a fixed array. Null beans and empty fields are shown
 * as blanks instead of failing. Rows are recycled through a tagged ViewHolder.
 */
package com.hg.skinanalyze.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.AppBaseAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 我的提醒页面的三个默认提醒：护肤补水、健康喝水、健康运动（点击行进入 RemindeSkinWaterActivity）
 */
public class DefaultRemindeAdapter extends AppBaseAdapter<AlarmItemBean> {

    //服务器没给标题时按行显示的默认标题（与 RemindeSkinWaterActivity 的标题一致）
    private static final String[] DEFAULT_TITLES = {"护肤补水提醒", "健康喝水提醒", "健康运动提醒"};

    public DefaultRemindeAdapter(Context context, List<AlarmItemBean> list) {
        super(context, list);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_default_reminde, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AlarmItemBean bean = list.get(position);
        // A null list entry is allowed and falls through to the default title.
        String title = bean == null ? null : bean.getTitle();
        // Only positions 0-2 have a fallback. Position 1 with an empty title gets the second
        // title, while position 3 or later with an empty title shows nothing.
        if (TextUtils.isEmpty(title) && position < DEFAULT_TITLES.length) {
            title = DEFAULT_TITLES[position];
        }
        holder.title.setText(title);
        // Null content is shown as an empty string so the TextView is never set to null.
        holder.content.setText(bean == null || bean.getContent() == null ? "" : bean.getContent());
        //开关状态 OPEN 为开启
        if (bean == null || TextUtils.isEmpty(bean.getButton())) {
            holder.status.setText("");
        } else if ("OPEN".equals(bean.getButton())) {
            // Text colour is set in both the on and off branches, because recycled rows could
            // otherwise keep the other state's colour.
            holder.status.setText("已开启");
            holder.status.setTextColor(context.getResources().getColor(R.color.color_green_reminde));
        } else {
            // Any non-empty value other than "OPEN", such as "CLOSE", counts as off.
            holder.status.setText("已关闭");
            holder.status.setTextColor(context.getResources().getColor(R.color.color_gray_line));
        }
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.default_reminde_title)
        private TextView title;
        @ViewInject(R.id.default_reminde_content)
        private TextView content;
        @ViewInject(R.id.default_reminde_status)
        private TextView status;

        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
