/*
 * Binds RecommendEntity posts into article rows: author nickname, title, content, time, read and
 * comment counts, avatar, and a grid of title images. All images load through the inherited
 * bitmapUtils, which the constructor sets up with loading and failure placeholders. Tapping a row
 * opens DetailActivity for a result, passing the post and the circle type set through setC_type.
 * Tapping the avatar opens the author's UserInfoActivity, unless the adapter is already inside
 * one.
 */
package com.hg.skinanalyze.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.activity.DetailActivity;
import com.hg.skinanalyze.activity.UserInfoActivity;
import com.hg.skinanalyze.base.AppBaseAdapter;
import com.hg.skinanalyze.bean.RecommendEntity;
import com.hg.skinanalyze.utils.DisplayUtil;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.view.CircleImageView;
import com.hg.skinanalyze.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Arrays;
import java.util.List;

public class ArticleAdapter extends AppBaseAdapter<RecommendEntity> {
    private String circle_type;
    public ArticleAdapter(Context context, List<RecommendEntity> list) {
        super(context, list);
        // These placeholders are set once and apply to every avatar and grid image loaded through
        // this bitmapUtils.
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_portrait);
        bitmapUtils.configDefaultLoadingImage(R.mipmap.loading);
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            // Inflating with a null parent means the root layout parameters from the XML are not
            // applied to the row.
            convertView = inflater.inflate(R.layout.item_article_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        RecommendEntity entity = list.get(position);
        holder.title.setText(entity.getNick_name());
        holder.decribe.setText(entity.getTitle());
        holder.txtContent.setText(entity.getTitle_content());
        holder.time.setText(entity.getCreate_time());
        holder.total_read.setText(entity.getRead_count());
        holder.total_discuss.setText(entity.getComment_count());
        bitmapUtils.display(holder.head_img,entity.getHead_image());

        // The grid height is a third of the screen width after subtracting 30 px. Example: a 1080
        // px screen gives (1080 − 30) / 3 = 350 px, and integer division drops any remainder.
        LinearLayout.LayoutParams manager = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(DisplayUtil.getScreenWidthPx(context) - 30) / 3);
        holder.imgs.setLayoutParams(manager);

        if(!TextUtils.isEmpty(entity.getTitle_image())) {

            // title_image holds "#"-separated image URLs; each one becomes a grid cell in
            // LinearAdapter.
            String[] imgArray = entity.getTitle_image().split("#");
            List<String> imgUrls = Arrays.asList(imgArray);

            LinearAdapter linearAdapter = new LinearAdapter(context, imgUrls, bitmapUtils);
            holder.imgs.setAdapter(linearAdapter);
        } else {//没有图片：去掉复用行里上一条的图片
            // A null adapter clears the grid, so a recycled row does not keep the previous post's
            // images.
            holder.imgs.setAdapter(null);
        }
        holder.rootlayout.setClickable(true);
        holder.rootlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle1 = new Bundle();
                // circle_type stays null unless setC_type was called before the tap.
                bundle1.putString("c_title",circle_type);
                // The entity is read from the list when the tap happens, not when the row is
                // bound.
                bundle1.putSerializable("recommendEntity",list.get(position));
                IntentUtil.gotoActivityForResult(context, DetailActivity.class, bundle1, 555);
            }
        });

        // The tag carries the row position, which the click handler reads back to find the author.
        holder.head_img.setTag(position);
        holder.head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside UserInfoActivity the tap does nothing, so another profile screen is not
                // stacked on top of the current one.
                if (!(context instanceof UserInfoActivity)) {
                    Bundle bundle = new Bundle();
                    // Passes user style 2 together with the author's id as "other_user_id".
                    bundle.putInt(context.getString(R.string.intent_user_style), 2);
                    bundle.putString("other_user_id", list.get((Integer) v.getTag()).getUser_id());
                    IntentUtil.gotoActivity(context, UserInfoActivity.class,bundle);
                }
            }
        });
        return convertView;
    }

    public void setC_type(String c_type) {
        this.circle_type = c_type;
    }

    private static class ViewHolder {
        @ViewInject(R.id.txt_title)
        private TextView title;
        @ViewInject(R.id.txt_decribe)
        private TextView decribe;
        @ViewInject(R.id.txt_time)
        private TextView time;
        @ViewInject(R.id.txt_total_read)
        private TextView total_read;
        @ViewInject(R.id.txt_total_discuss)
        private TextView total_discuss;
        @ViewInject(R.id.head_img)
        private CircleImageView head_img;
        @ViewInject(R.id.imgs)
        private MyGridView imgs;
        @ViewInject(R.id.rootlayout)
        private LinearLayout rootlayout;
        @ViewInject(R.id.txt_content)
        private TextView txtContent;

        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
