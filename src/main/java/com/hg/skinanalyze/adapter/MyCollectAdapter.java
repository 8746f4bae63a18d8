/*
 * Binds each collected article entity to a recycled row of item_test_layout. Each row shows the
 * title, the read count, a date formatted from a seconds timestamp and a picture loaded through
 * bitmapUtils. Rows reuse a ViewHolder kept in the view tag, and a private helper does the date
 * conversion.
 */
package com.hg.skinanalyze.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.AppBaseAdapter;
import com.hg.skinanalyze.bean.TestOrBeautyEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyCollectAdapter extends AppBaseAdapter<TestOrBeautyEntity> {

    public MyCollectAdapter(Context context, List<TestOrBeautyEntity> list) {
        super(context, list);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // A row is inflated and its holder injected only when no recycled view is offered;
        // otherwise the holder saved in the tag is reused, so every field must be set again on
        // each bind.
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_test_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TestOrBeautyEntity collectEntity = list.get(position);
        holder.content.setText(collectEntity.getTitle());
        holder.txt_total_read.setText(collectEntity.getRead_count());
        holder.txt_time.setText(getDateToString(collectEntity.getCreate_time()));
        // The last character of the pic string is cut off before loading, so pic must be
        // non-empty; an empty string makes substring throw.
        bitmapUtils.display(holder.img, collectEntity.getPic().substring(0, collectEntity.getPic().length() - 1));

        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.content)
        private TextView content;
        @ViewInject(R.id.txt_img)
        private ImageView img;
        @ViewInject(R.id.txt_total_discuss)
        private TextView txt_total_discuss;
        @ViewInject(R.id.txt_total_read)
        private TextView txt_total_read;
        @ViewInject(R.id.txt_time)
        private TextView txt_time;


        public ViewHolder(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }

    private String getDateToString(String time) {

        // The string is parsed as whole seconds and scaled to milliseconds, e.g. "86400" becomes
        // 86400000, one day past the epoch; a non-numeric or null value throws from the Long
        // constructor, and the day is taken in the device's default time zone.
        Date d = new Date(new Long(time) * 1000);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }
}
