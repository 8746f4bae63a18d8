/*
 * Banner carousel: a ViewPager fills the frame, and a row of dot views sits bottom-centre on top
 * of it. setImageUris rebuilds both lists in step, one ImageView and one dot per URI, loads each
 * image through BitmapUtils and resets to page 0. The adapter serves pages straight from
 * mImageViews. Every page change, by swipe or by the timer, goes through onPageSelected to
 * selectDot. The auto-advance runnable is posted while the view is attached and removed on detach.
 */
package com.hg.skinanalyze.flashview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hg.skinanalyze.config.App;
import com.hg.skinanalyze.flashview.listener.FlashViewListener;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：ViewPager + 圆点指示器，每隔几秒自动切换
 */
public class FlashView extends FrameLayout {

    /**
     * Milliseconds between automatic page changes; also the first delay after the view is
     * attached.
     */
    private static final long DELAY = 3000; // 自动切换间隔

    private ViewPager mViewPager;
    private LinearLayout mDotLayout;
    /**
     * Pages and dots share indexes: page i lights dot i.
     */
    private List<ImageView> mImageViews = new ArrayList<ImageView>();
    private List<View> mDots = new ArrayList<View>();
    private FlashViewListener mListener;
    private BitmapUtils mBitmapUtils;
    private int mEffect;
    private Handler mHandler = new Handler();

    /**
     * Wraps from the last page to the first: with 3 images, item 2 goes to (2 + 1) % 3 = 0. It
     * reposts itself on every run, even with zero or one image, so the loop keeps ticking and
     * starts advancing once more images are set.
     */
    private Runnable mAutoRunnable = new Runnable() {
        @Override
        public void run() {
            if (mImageViews.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImageViews.size());
            }
            mHandler.postDelayed(this, DELAY);
        }
    };

    public FlashView(Context context) {
        this(context, null);
    }

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses the shared App instance when it exists, otherwise a loader of its own for this
        // view.
        mBitmapUtils = App.bitmapUtils != null ? App.bitmapUtils : new BitmapUtils(context);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDotLayout = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(mDotLayout, lp);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is the same ImageView object every time. destroyItem removes it from
                // the pager so it has no parent when it is added again.
                ImageView iv = mImageViews.get(position);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged drop and re-create every page. This is
                // needed because setImageUris replaces all of the ImageViews.
                return POSITION_NONE;
            }
        });
    }

    /** 设置轮播图片地址 */
    public void setImageUris(List<String> uris) {
        // All three are cleared together so pages and dots stay index-aligned.
        mImageViews.clear();
        mDots.clear();
        mDotLayout.removeAllViews();
        for (int i = 0; i < uris.size(); i++) {
            // Copied into a final local so each click listener reports its own page index.
            final int position = i;
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(position);
                    }
                }
            });
            mBitmapUtils.display(iv, uris.get(i));
            mImageViews.add(iv);
            // 圆点
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
            lp.leftMargin = dp(4);
            lp.rightMargin = dp(4);
            mDotLayout.addView(dot, lp);
            mDots.add(dot);
        }
        // The pager is refreshed before jumping to page 0, and the jump is not animated, so the
        // reset does not show as a scroll.
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setCurrentItem(0, false);
        // Called directly so the first dot is lit even when the pager reports no page change.
        selectDot(0);
    }

    /** 切换效果：保存该值，使用ViewPager默认的滑动切换 */
    public void setEffect(int effect) {
        mEffect = effect;
    }

    public void setOnPageClickListener(FlashViewListener listener) {
        mListener = listener;
    }

    private void selectDot(int position) {
        for (int i = 0; i < mDots.size(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white and the others are half-transparent white (alpha
            // 0x80).
            d.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            mDots.get(i).setBackground(d);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels, truncating the result: 7 dp at density 2.75 gives 19 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removes any pending run first so that repeated attaches do not start a second timer.
        mHandler.removeCallbacks(mAutoRunnable);
        mHandler.postDelayed(mAutoRunnable, DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mAutoRunnable);
        super.onDetachedFromWindow();
    }
}
