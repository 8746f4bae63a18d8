/*
 * Shows a three-page swipeable intro with an image and caption per page. Only the last page shows
 * a start button, which opens LoginActivity. Pages are built on demand by the inner PagerAdapter
 * from the parallel images and texts arrays.
 */
package com.hg.skinanalyze.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.utils.IntentUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 第一次启动时的引导页，最后一页点"立即体验"进入登录界面
 */
public class GuideActivity extends BaseActivity {

    @ViewInject(R.id.guide_viewpager)
    private ViewPager viewPager;

    // 每页的图片和文字
    private int[] images = {R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3};
    /**
     * Read by the same position as images. The page count comes from images.length, so this array
     * needs at least as many entries.
     */
    private String[] texts = {"随时随地，了解你的肌肤", "水分、油分、弹性，一测便知", "专属护肤建议，美丽由你掌握"};

    @Override
    protected int getContentViewId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void init() {
        viewPager.setAdapter(new GuideAdapter());
    }

    @Override
    protected void widgetListener() {
    }

    /**
     * Uses each inflated page View as its own key object, which is why isViewFromObject compares
     * the two directly.
     */
    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(GuideActivity.this).inflate(R.layout.item_guide, container, false);
            ((ImageView) view.findViewById(R.id.guide_img)).setImageResource(images[position]);
            ((TextView) view.findViewById(R.id.guide_txt)).setText(texts[position]);
            // Pages are inflated fresh on each instantiateItem and never recycled, so only the
            // page at the last index gets the button shown and wired.
            if (position == images.length - 1) {
                // 最后一页：立即体验
                View btnStart = view.findViewById(R.id.guide_btn_start);
                btnStart.setVisibility(View.VISIBLE);
                btnStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands off to IntentUtil with LoginActivity as the target.
                        IntentUtil.gotoActivityAndFinish(GuideActivity.this, LoginActivity.class);
                    }
                });
            }
            // ViewPager expects instantiateItem to attach the view itself; the returned view is
            // the key that destroyItem later receives.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes the addView in instantiateItem when the pager drops a page outside its kept
            // range.
            container.removeView((View) object);
        }
    }
}
