/*
 * Gives a ListView a centred "no data" TextView as its empty view, added once to the list's
 * parent.
 */
package com.hg.skinanalyze.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 列表无数据时显示“暂无数据”
 */
public class EmptyViewUtil {

    public static void setEmptyView(Context context, ListView listView) {
        // The ListView already has an empty view, so a repeated call adds nothing.
        if (listView.getEmptyView() != null) {
            return;
        }
        TextView emptyView = new TextView(context);
        emptyView.setText("暂无数据");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setPadding(0, 40, 0, 40);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts hidden; the ListView shows or hides it according to the adapter's item count.
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }
}
