/*
 * Shows the groups the user has joined, using MyGroupAdapter's row binding unchanged. On top of
 * that it hides the follow control on each row and makes the row open the group's articles. Every
 * bind replaces the row click listener, so a recycled row always opens the group it now shows.
 */
package com.hg.skinanalyze.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.activity.ArticleActivity;
import com.hg.skinanalyze.bean.GroupEntity;
import com.hg.skinanalyze.utils.IntentUtil;

import java.util.ArrayList;

/**
 * 我加入的圈子：与圈子列表同样的行（图片、名称、话题数、关注人数），不显示关注按钮，点击进入圈子
 */
public class MineGroupAdapter extends MyGroupAdapter {

    public MineGroupAdapter(Context context, ArrayList<GroupEntity> list) {
        // The last two arguments are fixed to null and "0" for every instance.
        super(context, list, null, "0");
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // The parent binds image, name and counts first; the follow control is hidden only
        // afterwards, on the view it returns.
        convertView = super.getItemView(position, convertView, parent);
        //已加入的圈子，不显示关注按钮
        convertView.findViewById(R.id.item_att_status).setVisibility(View.GONE);
        // Final so the click listener below captures this position's group.
        final GroupEntity groupEntity = (GroupEntity) getItem(position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // ArticleActivity receives type "0" and the group's circle id under
                // "thin_circle_id".
                bundle.putString("type", "0");
                bundle.putString("thin_circle_id", groupEntity.getCircle_id());
                IntentUtil.gotoActivity(context, ArticleActivity.class, bundle);
            }
        });
        return convertView;
    }
}
