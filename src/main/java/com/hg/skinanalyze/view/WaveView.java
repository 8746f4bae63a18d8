/*
 * Turns a stroke, given as separate x and y sample lists, into a row of vertical bars that fill
 * from the stroke down to the bottom of the view. initpoints resamples the stroke twice: first
 * along x at a fixed step, then stretched across the display width and resampled again. The result
 * replaces the public list and triggers a redraw. onDraw reads only that list, and reset empties
 * it. The step size comes from the display width in init, which every constructor runs.
 */
package com.hg.skinanalyze.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.bean.Point;

import java.util.ArrayList;
import java.util.List;

public class WaveView extends View {
    private Paint piant;
    private Point lastpoint;
    private Path mPath;
    public List<Point> list = new ArrayList<>();
    private List<Point> mMidPoints = new ArrayList<>();
    private List<Point> mMidMidPoints = new ArrayList<>();
    private List<Point> mControlPoints = new ArrayList<>();
    private int color = ContextCompat.getColor(getContext(),R.color.color_red);
    private int  lastposition = 0;
    /**
     * Horizontal step in pixels between generated points; init replaces this default with display
     * width / 80 in integer math, e.g. 1080 / 80 = 13.
     */
    private int IntervalWith=11;

    public WaveView(Context context) {
        super(context, null);
        init();

    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        mPath = new Path();
        piant = new Paint();
            piant.setAntiAlias(true);
            piant.setDither(true);
            piant.setColor(color);
            piant.setStrokeWidth(8);
            piant.setStyle(Paint.Style.STROKE);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        IntervalWith=wm.getDefaultDisplay().getWidth()/80;
    }

    /**
     * Precondition: ylist has at least as many entries as xlist; empty input just clears list, so
     * nothing is drawn.
     */
    public void initpoints(List<Float> xlist, List<Float> ylist) {
        List<Point> iplist=new ArrayList<>();
        for (int i = 0; i < xlist.size(); i++) {
            if (i == 0) {
                // Every y is scaled by 5/11 before use, e.g. 48.4 becomes 22.
                Point point = new Point(xlist.get(i), (ylist.get(i) * 5 / 11));
                iplist.add(point);
                lastpoint = point;
            } else {
                // Samples less than one step to the right of the last emitted point are skipped,
                // and the samples themselves are never emitted; instead up to four points are
                // stepped toward each one, e.g. from (0,0) toward (40,22) with step 13 this gives
                // (13,7.15), (26,14.3), (39,21.45), then stops because the remaining gap of 1 is
                // not above 13.
                if ((xlist.get(i) - lastpoint.x) > IntervalWith) {
                    for (int j = 1; j < 5; j++) {
                        if ((xlist.get(i) - lastpoint.x) > IntervalWith) {
                            Point point = new Point(lastpoint.x + IntervalWith, lastpoint.y + (((ylist.get(i) * 5 / 11)  - lastpoint.y) /(xlist.get(i) - lastpoint.x)) * IntervalWith);
                            iplist.add(point);
                            lastpoint = point;
                        }
                    }
                }
            }
        }
        list.clear();
        WindowManager wm= (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        for (int w = 0; w< iplist.size(); w++) {

            // Spreads the points over the display width, dividing in integers before multiplying,
            // so with width 1080 and 7 points x runs 0, 154, ... 924 while y is kept.
            Point point=new Point(wm.getDefaultDisplay().getWidth()/iplist.size()*w,iplist.get(w).y);
            iplist.set(w,point);
        }
        for (int i = 0; i <iplist.size() ; i++) {
            if (i == 0) {
                lastpoint=iplist.get(i);
                list.add(iplist.get(i));
            } else {
                // The second resampling into list allows up to eight steps per gap; with a 154
                // pixel gap and step 13 it emits points up to 104 pixels along, and the next gap
                // is measured from the last emitted point.
                if(iplist.get(i).x-lastpoint.x>IntervalWith){
                    for (int w = 1; w < 9; w++) {
                        if (iplist.get(i).x-lastpoint.x>IntervalWith) {
                           Point point = new Point(lastpoint.x + IntervalWith, lastpoint.y + ((iplist.get(i).y-lastpoint.y)/(iplist.get(i).x-lastpoint.x)) * IntervalWith);
                           list.add(point);
                           lastpoint = point;
                        }
                    }
                }
            }
        }



        Log.i("WaveView",""+list.size());
        this.invalidate();
    }


    /**
     * Replaces mMidPoints with the midpoint of each adjacent pair, so n points give n - 1
     * midpoints and fewer than two points give none.
     */
    private void initMidPoints(List<Point> list) {
        mMidPoints = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1 || i == list.size()) {
                break;
            } else {
                float x1 = (list.get(i).x + list.get(i + 1).x) / 2;
                float y1 = (list.get(i).y + list.get(i + 1).y) / 2;
                Point p = new Point(x1, y1);
                mMidPoints.add(p);
            }

        }

    }

    /**
     * Same pairwise averaging as initMidPoints, stored in mMidMidPoints.
     */
    private void initMidMidPoints(List<Point> list) {
        mMidMidPoints = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1 || i == list.size()) {
                break;
            } else {
                float x1 = (list.get(i).x + list.get(i + 1).x) / 2;
                float y1 = (list.get(i).y + list.get(i + 1).y) / 2;
                Point p = new Point(x1, y1);
                mMidMidPoints.add(p);
            }
        }
    }

    private void initControlPoints(List<Point> list, List<Point> listMid, List<Point> listMidMid) {
        for (int i = 0; i < list.size(); i++) {

            if (i == 0 || i == list.size() - 1) {

            } else {
                Point pc1 = null;
                Point pc2 = null;
                pc1.x = listMid.get(i - 1).x + list.get(i).x - listMidMid.get(i - 1).x;
                pc1.y = listMid.get(i - 1).y + list.get(i).y - listMidMid.get(i - 1).y;
                pc2.x = listMid.get(i).x + list.get(i).x - listMidMid.get(i - 1).x;
                pc2.y = listMid.get(i).y + list.get(i).y - listMidMid.get(i - 1).y;
                mControlPoints.add(pc1);
                mControlPoints.add(pc2);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each point becomes a vertical stroke 8 pixels wide from its y down to the view's bottom
        // edge, so closely spaced points read as a filled area under the curve.
        for (int i = 0; i <list.size() ; i++) {
            canvas.drawLine(list.get(i).x,list.get(i).y,list.get(i).x,getHeight(),piant);
            Log.e("WaveView", "onDraw: x=" + list.get(i).x + ";;; y=" + list.get(i).y);
        }
    }
    /**
     * Clearing list empties the bars at the next redraw; mPath is reset alongside it.
     */
    public void reset(){
        list.clear();
        mPath.reset();
        invalidate();
    }
}
