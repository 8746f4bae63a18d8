/*
 * Custom View that draws a line chart of skin records. It reserves margins for the y labels, x
 * labels and a legend. It then draws the axes, evenly spaced y and x tick labels, a three-entry
 * legend, and for each of the three series a stroked path with filled dots. setInfo and setData
 * only store their inputs and call invalidate, so all positions are recomputed in onDraw from the
 * current size and density. Each record gives one point per series, clamped to 0..100 and mapped
 * linearly from the bottom axis (0) to the top of the plot (100).
 */
package com.hg.skinanalyze.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.hg.skinanalyze.bean.SkinRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤检测记录折线图：x轴为时间刻度，y轴为百分比（0%~100%）
 * 三条折线：水分、油分、弹性，按记录顺序画点
 */
public class ChatLineView extends View {

    // 水分、油分、弹性三条线的颜色
    private static final int[] LINE_COLORS = {Color.parseColor("#29B6F6"), Color.parseColor("#FFA726"), Color.parseColor("#EC407A")};
    /**
     * Index k here matches LINE_COLORS and the series chosen in percent.
     */
    private static final String[] LINE_NAMES = {"水分", "油分", "弹性"};

    /**
     * Labels are drawn in array order: y labels from bottom to top, and x labels from left to
     * right.
     */
    private String[] xLabels = new String[0];
    private String[] yLabels = new String[0];
    private List<SkinRecord> data = new ArrayList<SkinRecord>();
    private Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Every spacing below is multiplied by this density, so dp-style sizes scale with the display.
     */
    private float density;

    public ChatLineView(Context context) {
        this(context, null);
    }

    public ChatLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10 * density);
        linePaint.setStrokeWidth(2 * density);
    }

    /** 设置x轴、y轴刻度文字 */
    public void setInfo(String[] xLabels, String[] yLabels) {
        this.xLabels = xLabels;
        this.yLabels = yLabels;
        invalidate();
    }

    /** 设置检测记录并重绘 */
    public void setData(List<SkinRecord> list) {
        data = list == null ? new ArrayList<SkinRecord>() : list;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The left margin fits the text "100%" plus 6dp, so y labels up to that width fit left of
        // the axis.
        float left = getPaddingLeft() + textPaint.measureText("100%") + 6 * density;
        float top = getPaddingTop() + 24 * density; // 顶部留出图例
        float right = getWidth() - getPaddingRight() - 10 * density;
        // Keeps 18dp below the axis for the x labels, which are drawn 14dp under it.
        float bottom = getHeight() - getPaddingBottom() - 18 * density;
        // If the view is too small to hold a plot area, nothing at all is drawn.
        if (right <= left || bottom <= top) {
            return;
        }
        // 坐标轴
        canvas.drawLine(left, top, left, bottom, axisPaint);
        canvas.drawLine(left, bottom, right, bottom, axisPaint);
        // y轴刻度
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < yLabels.length; i++) {
            // Label i sits at fraction i/(n-1) of the height above the bottom. With 5 labels on a
            // 200px plot they fall 50px apart, and a single label sits on the axis.
            float y = yLabels.length > 1 ? bottom - (bottom - top) * i / (yLabels.length - 1) : bottom;
            canvas.drawText(yLabels[i], left - 4 * density, y + 4 * density, textPaint);
        }
        // x轴刻度
        textPaint.setTextAlign(Paint.Align.CENTER);
        // With one or zero labels the step is 0, so a single x label sits on the y axis.
        float xStep = xLabels.length > 1 ? (right - left) / (xLabels.length - 1) : 0;
        for (int i = 0; i < xLabels.length; i++) {
            float x = left + xStep * i;
            canvas.drawLine(x, bottom, x, bottom - 4 * density, axisPaint);
            canvas.drawText(xLabels[i], x, bottom + 14 * density, textPaint);
        }
        // 图例
        textPaint.setTextAlign(Paint.Align.LEFT);
        float lx = left;
        for (int k = 0; k < LINE_NAMES.length; k++) {
            linePaint.setColor(LINE_COLORS[k]);
            canvas.drawLine(lx, top - 14 * density, lx + 16 * density, top - 14 * density, linePaint);
            canvas.drawText(LINE_NAMES[k], lx + 20 * density, top - 10 * density, textPaint);
            // Each legend entry advances by the 20dp swatch-plus-gap offset, the name's text width
            // and 12dp of spacing.
            lx += 20 * density + textPaint.measureText(LINE_NAMES[k]) + 12 * density;
        }
        if (data.isEmpty()) {
            return;
        }
        // 点的间距：记录少时落在刻度上，记录多时铺满x轴
        float step = (right - left) / Math.max(data.size() - 1, Math.max(xLabels.length - 1, 1));
        for (int k = 0; k < LINE_COLORS.length; k++) {
            linePaint.setColor(LINE_COLORS[k]);
            // One Paint serves both the line and the dots, so its style switches between STROKE
            // for the path and FILL for the circles.
            linePaint.setStyle(Paint.Style.STROKE);
            Path path = new Path();
            for (int i = 0; i < data.size(); i++) {
                float x = left + step * i;
                // For example, a value of 60 on a 200px-high plot lands 120px above the bottom
                // axis.
                float y = bottom - (bottom - top) * percent(data.get(i), k) / 100f;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, linePaint);
            linePaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < data.size(); i++) {
                // Dots reuse the path's x and y formula, so they sit on the line's vertices.
                canvas.drawCircle(left + step * i, bottom - (bottom - top) * percent(data.get(i), k) / 100f, 3 * density, linePaint);
            }
        }
    }

    // 第k条线的数值，限制在0~100之间
    private float percent(SkinRecord record, int k) {
        // k of 0 and 1 pick the first two getters, and any other k picks the third. Readings such
        // as 120 or -5 are pinned to 100 or 0.
        float v = k == 0 ? record.getWater_conten_number() : k == 1 ? record.getOil_number() : record.getElastic_number();
        return Math.max(0f, Math.min(100f, v));
    }
}
