/*
 * Draws the view's contentDescription as centred text on top of the normal image drawing, so the
 * button stays readable when its image is only a plain colour. The paint and baseline offset are
 * fixed once in the constructor and reused on every draw.
 */
package com.hg.skinanalyze.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

import com.hg.skinanalyze.R;

/**
 * 只靠图片显示的按钮：在图片上居中写出它的 contentDescription（返回、分享、播放……），占位图只是色块也认得出
 */
public class WordImageButton extends ImageButton {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mBaseline;// 文字基线相对于中线的偏移，字号不变，算一次即可

    /**
     * Only this two-argument constructor exists, so the view can be inflated from layout XML but
     * not built in code with a Context alone.
     */
    public WordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);// 不套 ImageButton 的按钮背景，外观同 ImageView
        mPaint.setColor(context.getResources().getColor(R.color.font_color_normal));
        // 12 sp is turned into pixels for the current screen; at a scale factor of 2 that is 24
        // px.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Ascent is negative and descent positive, so with ascent -11 and descent 3 the offset is
        // 4 and the text sits vertically centred around the middle line.
        mBaseline = -(fm.ascent + fm.descent) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no contentDescription only the image is drawn.
        if (getContentDescription() != null) {
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f, getHeight() / 2f + mBaseline, mPaint);
        }
    }
}
