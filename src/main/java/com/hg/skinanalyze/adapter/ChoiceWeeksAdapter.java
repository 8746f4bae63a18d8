/*
 * Lists weekday names, each with a checkbox. The checked set lives in the static
 * ChoiceWeeksActivity.datas, which is shared across the whole app. Each bind reads that collection
 * to set the checkbox, and each check or uncheck writes back to it. The set is keyed by the
 * weekday string itself.
 */
package com.hg.skinanalyze.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.activity.ChoiceWeeksActivity;
import com.hg.skinanalyze.base.AppBaseAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 选择提醒天数：每行一个星期名和勾选框，勾选结果保存在 ChoiceWeeksActivity.datas
 */
public class ChoiceWeeksAdapter extends AppBaseAdapter<String> {

    public ChoiceWeeksAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // Final because the row click listener below captures it to toggle the checkbox.
        final ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_choice_week, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The weekday text doubles as the key in datas, so two rows with the same text would share
        // one checked state.
        final String day = list.get(position);
        holder.name.setText(day);
        //先去掉监听再设置状态，避免复用行时误改已选集合
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(ChoiceWeeksActivity.datas.contains(day));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The contains check keeps a day from being added twice, for example when a
                    // re-bind fires the listener again.
                    if (!ChoiceWeeksActivity.datas.contains(day)) {
                        ChoiceWeeksActivity.datas.add(day);
                    }
                } else {
                    ChoiceWeeksActivity.datas.remove(day);
                }
            }
        });
        //点击整行也可切换勾选
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle() fires the checkbox listener above, so a row tap updates datas through
                // the same path as tapping the box.
                holder.checkBox.toggle();
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.week_txt_name)
        private TextView name;
        @ViewInject(R.id.week_cb_check)
        private CheckBox checkBox;

        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
