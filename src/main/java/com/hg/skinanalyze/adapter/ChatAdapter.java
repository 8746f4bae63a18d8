/*
 * Binds RecommendEntity posts into rows of item_recommend_layout, showing title, content, create
 * time and comment and read counts. Rows are recycled through a ViewHolder whose fields xUtils
 * injects. The flag given to the constructor decides whether the attention-status label is hidden.
 */
package com.hg.skinanalyze.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.AppBaseAdapter;
import com.hg.skinanalyze.bean.RecommendEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ChatAdapter extends AppBaseAdapter<RecommendEntity> {
    /**
     * Fixed for the adapter's lifetime. A value of 1 hides att_status in every row; any other
     * value leaves the label's layout visibility untouched.
     */
    private int flag;
    public ChatAdapter(Context context, List<RecommendEntity> list,int flag) {
        super(context, list);
        this.flag = flag;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_recommend_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final RecommendEntity testBean = list.get(position);

        holder.name.setText(testBean.getTitle());
        holder.content.setText(testBean.getTitle_content());
        holder.time.setText(testBean.getCreate_time());
        holder.total_discuss.setText(testBean.getComment_count());
        holder.total_read.setText(testBean.getRead_count());
        // Because the flag never changes, a recycled row never needs the label made visible again.
        if(flag==1) {
            holder.att_status.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.head_img)
        private ImageView img;
        @ViewInject(R.id.txt_title)
        private TextView name;
        @ViewInject(R.id.txt_decribe)
        private TextView content;
        @ViewInject(R.id.txt_time)
        private TextView time;
        @ViewInject(R.id.txt_total_discuss)
        private TextView total_discuss;
        @ViewInject(R.id.txt_total_read)
        private TextView total_read;
        @ViewInject(R.id.item_att_status)
        private TextView att_status;

        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
