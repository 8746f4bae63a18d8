package com.hg.skinanalyze.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hg.skinanalyze.R;

/**
 * Sets TextView compound drawables with explicit bounds. setCompoundDrawables draws nothing
 * sensible unless bounds are set first, so each method calls setBounds before it.
 */
public class DrawableUtils {
    /**
     * 设置TextView的上方drawable
     * @param  tv       :对应的txt变量名
     * @param  right    :图片对应的横向像素
     * @param  bottom   :图片对应的竖向像素
     */
    public static void setTxtDrawableTop(TextView tv, int right, int bottom) {
        // Index 1 is the top slot in left, top, right, bottom order. A top drawable must already
        // be set, e.g. from the layout, or this throws.
        Drawable drawable = tv.getCompoundDrawables()[1];
        drawable.setBounds(0, 0, right ,bottom);
        // The left, right and bottom drawables are cleared; only the resized top one is kept.
        tv.setCompoundDrawables(null, drawable ,null, null);
    }

    /**
     * 设置RadioButton的上方drawable
     * @param  rb       :对应的rb变量名
     * @param  right    :图片对应的横向像素
     * @param  bottom   :图片对应的竖向像素
     */
    public static void setRtnDrawableTop(RadioButton rb, int right, int bottom) {
        // Same rule as setTxtDrawableTop: a top drawable must already exist on the button.
        Drawable drawable = rb.getCompoundDrawables()[1];
        drawable.setBounds(0, 0, right ,bottom);
        rb.setCompoundDrawables(null, drawable ,null, null);
    }

    /**
     * 设置TextView左方drawable
     * @param  mContext :上下文
     * @param  tv       :对应的txt变量名
     * @param  mipmap   :drawable对应的图片资源
     * @param  right    :图片对应的横向像素
     * @param  bottom   :图片对应的竖向像素
     */
    public static void setTxtDrawableLeft(Context mContext, TextView tv, int mipmap, int right, int bottom) {
        Drawable drawable = mContext.getResources().getDrawable(mipmap);
        drawable.setBounds(0, 0, right ,bottom);
        // Replaces all four slots, so any top, right or bottom drawable is removed.
        tv.setCompoundDrawables(drawable, null ,null, null);
    }

    /**
     * 设置TextView左方drawable
     * @param  mContext :上下文
     * @param  tv       :对应的txt变量名
     * @param  mipmap   :drawable对应的图片资源
     * @param right     :图片对应的横像素
     * @param bottom    :图片对应的竖像素
     * @param isright   :是否需要设置右箭头的状态
     */
    public static void setTxtDrawableLeftAndArrow(Context mContext, TextView tv, int mipmap, int right, int bottom, boolean isright) {
        Drawable drawable = mContext.getResources().getDrawable(mipmap);
        drawable.setBounds(0, 0, right, bottom);
        if(isright) {
            Drawable drawable2 = mContext.getResources().getDrawable(R.mipmap.icon_arrow_red);
            // The arrow is always 40x40 pixels, independent of right and bottom and of screen
            // density.
            drawable2.setBounds(0, 0, 40, 40);
            tv.setCompoundDrawables(drawable, null, drawable2, null);
        } else {
            tv.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 设置TextView左方和右方drawable
     * @param  mContext :上下文
     * @param  tv       :对应的txt变量名
     * @param  mipmap   :drawable对应的图片资源
     * @param right     :图片对应的横像素
     * @param bottom    :图片对应的竖像素
     * @param isright   :是否需要设置右箭头的状态
     */
    public static void setTxtDrawableLeftAndBlueArrow(Context mContext, TextView tv, int mipmap, int right, int bottom, boolean isright) {
        Drawable drawable = mContext.getResources().getDrawable(mipmap);
        drawable.setBounds(0, 0, right, bottom);
        if(isright) {
            Drawable drawable2 = mContext.getResources().getDrawable(R.mipmap.blue_arrow);
            drawable2.setBounds(0, 0, 40, 40);
            tv.setCompoundDrawables(drawable, null, drawable2, null);
        } else {
            tv.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 设置TextView右方drawable
     * @param  mContext :上下文
     * @param  tv       :对应的txt变量名
     * @param  mipmap   :drawable对应的图片资源
     * @param  right    :图片对应的横向像素
     * @param  bottom   :图片对应的竖向像素
     */
    public static void setTxtDrawableRight(Context mContext, TextView tv, int mipmap, int right, int bottom) {
        Drawable drawable = mContext.getResources().getDrawable(mipmap);
        drawable.setBounds(0, 0, right ,bottom);
        // Only the right slot is kept; the other three are cleared.
        tv.setCompoundDrawables(null, null, drawable ,null);
    }
}
