/*
 * Shows a list of image URLs as equal-height cells for a three-column grid. The row height is
 * fixed from the screen width when a cell is first inflated. Images load through the BitmapUtils
 * passed in by the caller.
 */
package com.hg.skinanalyze.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.utils.DisplayUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 话题列表中每条话题的图片（三列网格），图片为正方形
 */
public class LinearAdapter extends BaseAdapter {

    private Context context;
    private List<String> imgUrls;
    private BitmapUtils bitmapUtils;
    private LayoutInflater inflater;

    public LinearAdapter(Context context, List<String> imgUrls, BitmapUtils bitmapUtils) {
        this.context = context;
        this.imgUrls = imgUrls;
        this.bitmapUtils = bitmapUtils;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null URL list shows no cells; getItem and getView are called only for positions below
        // this count.
        return imgUrls == null ? 0 : imgUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imgUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_linear_img, parent, false);
            //与 ArticleAdapter 给网格设置的高度一致：(屏幕宽 - 30) / 3
            int size = (DisplayUtil.getScreenWidthPx(context) - 30) / 3;
            // Width comes from the grid column; only the height is forced. On a 1080 px screen
            // this gives (1080 - 30) / 3 = 350 px with integer division. The height is set only on
            // new inflation, and recycled cells keep it.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        }
        // No ViewHolder here, so the ImageView is looked up again on every bind.
        img = (ImageView) convertView.findViewById(R.id.linear_iv_img);
        // The image loads through the shared BitmapUtils, so its cache and placeholders are
        // whatever the caller configured.
        bitmapUtils.display(img, imgUrls.get(position));
        return convertView;
    }
}
