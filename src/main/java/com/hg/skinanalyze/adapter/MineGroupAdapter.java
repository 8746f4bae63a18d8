package com.hg.skinanalyze.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.activity.ArticleActivity;
import com.hg.skinanalyze.base.AppBaseAdapter;
import com.hg.skinanalyze.bean.GroupEntity;
import com.hg.skinanalyze.utils.IntentUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 我加入的圈子：图片、名称、话题数、关注人数（没有关注按钮），点击进入圈子
 */
public class MineGroupAdapter extends AppBaseAdapter<GroupEntity> {

    public MineGroupAdapter(Context context, ArrayList<GroupEntity> list) {
        super(context, list);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_mygroup_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GroupEntity groupEntity = list.get(position);
        holder.title.setText(groupEntity.getCircle_title());
        holder.arc_total.setText(TextUtils.isEmpty(groupEntity.getTitle_count()) ? "0" : groupEntity.getTitle_count());
        holder.person_total.setText(TextUtils.isEmpty(groupEntity.getFollow_count()) ? "0" : groupEntity.getFollow_count());
        bitmapUtils.display(holder.image, groupEntity.getCircle_image());
        //已加入的圈子，不显示关注按钮
        holder.att_status.setVisibility(View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "0");
                bundle.putString("thin_circle_id", groupEntity.getCircle_id());
                IntentUtil.gotoActivity(context, ArticleActivity.class, bundle);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.item_group_title)
        private TextView title;
        @ViewInject(R.id.item_att_status)
        private TextView att_status;
        @ViewInject(R.id.item_group_img)
        private ImageView image;
        @ViewInject(R.id.item_ariticle_total)
        private TextView arc_total;
        @ViewInject(R.id.item_person_total)
        private TextView person_total;

        public ViewHolder(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }
}
