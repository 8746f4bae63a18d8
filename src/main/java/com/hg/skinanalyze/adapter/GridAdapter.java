/*
 * Renders a list of option strings as check boxes and keeps their checked state in a SparseArray
 * indexed by position. The constructor sets every index to false, then marks the indices parsed
 * from a comma-separated select string. Clicks go through changeChecked, which applies the
 * single-choice or multi-choice rule, redraws, and passes the whole array plus this adapter's key
 * to OnCheckBoxSelect. Whether a box accepts clicks is read on every bind from MyFileActivity's
 * static instance.
 */
package com.hg.skinanalyze.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.activity.MyFileActivity;

import java.util.List;

/**
 * 肤质档案某一项的选项（单选或多选勾选框）。
 * 选择变化时回调 OnCheckBoxSelect，第二个参数是该项的 key（如 age、skin_color），调用方用它作为提交参数名。
 */
public class GridAdapter extends BaseAdapter {

    private Context context;
    private boolean isSingleChecked;
    private List<String> datas;
    private String key;
    //每个选项是否勾选，0..size-1 都有值
    private SparseArray<Boolean> checkBox = new SparseArray<Boolean>();
    private OnCheckBoxSelect onCheckBoxSelect;
    private LayoutInflater inflater;

    /**
     * @param status 进入档案的方式（1 测试前完善档案，2 我的页面），是否可修改由标题右侧按钮决定
     * @param select 已选中的下标，如 "0,2"
     */
    public GridAdapter(Context context, boolean isSingleChecked, List<String> datas, int status, String key, String select) {
        this.context = context;
        this.isSingleChecked = isSingleChecked;
        this.datas = datas;
        this.key = key;
        inflater = LayoutInflater.from(context);
        for (int i = 0; i < datas.size(); i++) {
            checkBox.put(i, false);
        }
        if (!TextUtils.isEmpty(select)) {
            // Example: select "0, 2,x" on three options checks 0 and 2; "x" fails to parse and is
            // skipped, and an index such as 5 is dropped by the range check.
            for (String index : select.split(",")) {
                try {
                    int i = Integer.parseInt(index.trim());
                    if (i >= 0 && i < datas.size()) {
                        checkBox.put(i, true);
                    }
                } catch (NumberFormatException e) {
                    //不是下标的旧数据，忽略
                }
            }
        }
    }

    public void setOnCheckBoxSelect(OnCheckBoxSelect onCheckBoxSelect) {
        this.onCheckBoxSelect = onCheckBoxSelect;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_grid_check, parent, false);
        }
        CheckBox cb = (CheckBox) convertView.findViewById(R.id.grid_cb_check);
        cb.setText(datas.get(position));
        cb.setChecked(checkBox.get(position));
        // A fresh listener is set on every bind because a recycled view would otherwise still
        // report its previous position.
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeChecked(position);
            }
        });
        //标题右侧为“确定”时才能修改（“编辑”状态只显示）
        cb.setClickable(isEditable());
        return convertView;
    }

    private boolean isEditable() {
        MyFileActivity activity = MyFileActivity.getinstance();
        return activity != null && "确定".equals(activity.getStr());
    }

    /** 点击第 position 个选项：单选时只留它；多选时切换，但至少保留一个 */
    private void changeChecked(int position) {
        if (isSingleChecked) {
            // In single mode, clicking the already checked option leaves it checked.
            for (int i = 0; i < datas.size(); i++) {
                checkBox.put(i, i == position);
            }
        } else {
            boolean checked = !checkBox.get(position);
            // Example: with only option 1 checked, clicking 1 gives checked=false and a count of
            // 1, so nothing changes, yet the callback below still fires.
            if (checked || getCheckedCount() > 1) {
                checkBox.put(position, checked);
            }
        }
        notifyDataSetChanged();
        if (onCheckBoxSelect != null) {
            // The listener receives the live array, so later clicks keep changing what it holds.
            onCheckBoxSelect.checkBoxSelect(checkBox, key);
        }
    }

    private int getCheckedCount() {
        int count = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (checkBox.get(i)) {
                count++;
            }
        }
        return count;
    }

    public interface OnCheckBoxSelect {
        void checkBoxSelect(SparseArray<Boolean> checkBox, String key);
    }
}
