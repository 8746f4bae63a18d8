/*
 * Subclass of MyGridView that only forwards the code and XML constructors, so it measures and
 * behaves exactly like MyGridView.
 */
package com.hg.skinanalyze.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的GridView：放在ScrollView里时显示全部行（同 MyGridView）
 */
public class NoScrollGridVIew extends MyGridView {

    public NoScrollGridVIew(Context context) {
        super(context);
    }

    public NoScrollGridVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
