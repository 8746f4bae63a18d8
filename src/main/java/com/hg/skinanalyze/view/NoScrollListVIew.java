/*
 * ListView that measures with a very large AT_MOST height, so it takes the height of all its rows.
 * This lets it sit inside a ScrollView without needing scrolling of its own.
 */
package com.hg.skinanalyze.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView：放在ScrollView里时显示全部行
 */
public class NoScrollListVIew extends ListView {

    public NoScrollListVIew(Context context) {
        super(context);
    }

    public NoScrollListVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the value inside the size bits of a MeasureSpec, because the
        // top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
