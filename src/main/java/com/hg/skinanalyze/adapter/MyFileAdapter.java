/*
 * Shows one row per file entity, each holding a non-scrolling grid of checkable options driven by
 * its own GridAdapter, and records what the user ticks. Each row's grid gets the entity's options
 * and key, the shared status, and the earlier selection looked up in upparams by that key. When a
 * grid reports a change through the OnCheckBoxSelect callback, this adapter turns the checked
 * indices into a comma-separated string. It stores that string under the grid's key in the
 * upparams map of the MyFileActivity instance.
 */
package com.hg.skinanalyze.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.activity.MyFileActivity;
import com.hg.skinanalyze.base.AppBaseAdapter;
import com.hg.skinanalyze.bean.FileEntity;
import com.hg.skinanalyze.view.NoScrollGridVIew;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFileAdapter extends AppBaseAdapter<FileEntity> implements GridAdapter.OnCheckBoxSelect {
    private int status;
    /**
     * Overwritten on every row bind, so it refers to the grid adapter of the row bound most
     * recently.
     */
    public GridAdapter gridAdapter;
    private List<String> selectedCheckbox = new ArrayList<>();
    private HashMap<String,String> upparams;

    public MyFileAdapter(Context context, List<FileEntity> list, int status, HashMap<String, String> upparams) {
        super(context, list);
        this.status = status;
        this.upparams = upparams;
    }

    public List<String> getSelectedCheckbox() {
        return selectedCheckbox;
    }
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_file_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FileEntity fileEntity = list.get(position);
        holder.img.setImageResource(fileEntity.getImageId());
        holder.title.setText(fileEntity.getTitle());
        String select = upparams.get(fileEntity.getKey());
        holder.gridView.setTag(fileEntity.getTitle());
        // A fresh GridAdapter is built on every bind, recycled view or not, so the grid always
        // reflects the current entity and its saved selection.
        gridAdapter = new GridAdapter(context, fileEntity.isSingleChecked(), fileEntity.getShowDatas(), status, fileEntity.getKey(),select);
        holder.gridView.setAdapter(gridAdapter);
        gridAdapter.setOnCheckBoxSelect(this);

        return convertView;
    }


    @Override
    public void checkBoxSelect(SparseArray<Boolean> checkBox, String key) {
        String selected = "";
        // Keys are read as the indices 0 to size-1 and each ticked one appends "i,": ticks on 0
        // and 2 give "0,2,", which is trimmed below to "0,2". With nothing ticked the string stays
        // empty and substring(0, -1) throws.
        for (int i=0;i<checkBox.size();i++){
            if (checkBox.get(i)){
                selected += i+",";
            }
        }
        // The joined indices go into the activity's map, not into the upparams field held by this
        // adapter.
        MyFileActivity.getinstance().upparams.put(key, selected.substring(0,selected.length()-1));
    }


    private static class ViewHolder {
        @ViewInject(R.id.img)
        private ImageView img;
        @ViewInject(R.id.title)
        private TextView title;
        @ViewInject(R.id.gridView)
        private NoScrollGridVIew gridView;

        public ViewHolder(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }


}
