/*
 * Captures one finger stroke as parallel x and y lists and draws it as connected white line
 * segments. Points are collected on press and move until the first lift. That lift blocks further
 * capture and notifies the registered callback, and only reset clears the points and turns capture
 * back on. The lists are public, so the finished stroke can be read from outside.
 */
package com.hg.skinanalyze.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.hg.skinanalyze.R;

import java.util.ArrayList;
import java.util.List;

public class gesture_view extends View{
    public  List<Float> xList;
    public  List<Float> yList;
    private Paint piant;
    private int color = ContextCompat.getColor(getContext(),R.color.white);
    /**
     * Set on the first lift; while true, new touches add no points.
     */
    private boolean flag=false;
    private GestureStatueInterface gestureStatue;

    public gesture_view(Context context) {
        super(context, null);
        init();

    }

    public gesture_view(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public gesture_view(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    public  interface GestureStatueInterface{
        public void drawfinish();
    }

    /**
     * Must be set before the first finger lift, which calls it directly.
     */
    public void setStatueInterface(GestureStatueInterface gestureStatue){
        this.gestureStatue=gestureStatue;
    }
    private void init(){
        xList=new ArrayList<>();
        yList=new ArrayList<>();
        piant =new Paint();
        piant.setAntiAlias(true);
        piant.setColor(color);
        piant.setStrokeWidth(8);
        piant.setStyle(Paint.Style.FILL);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if (!flag) {
                    float tx=event.getX();
                    float ty=event.getY();
                    xList.add(Float.valueOf(tx));
                    yList.add(Float.valueOf(ty));
                }
                break;
            case  MotionEvent.ACTION_UP:
                // Each later lift also calls drawfinish again, since flag gates only point
                // capture.
                flag=true;
                gestureStatue.drawfinish();
                break;
            case MotionEvent.ACTION_MOVE:
                 if (!flag) {
                    float tx=event.getX();
                    float ty=event.getY();
                    Log.e("-----移动-----","x："+tx+"/t/ty:"+ty);
                    xList.add(Float.valueOf(tx));
                    yList.add(Float.valueOf(ty));

                }
                break;
            default:break;
        }
        invalidate();
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

    // Forces a square when only one side is exact, e.g. width exactly 600 with height wrap_content
    // measures 600 by 600; otherwise the default measure applies.
    if (widthSpecMode==MeasureSpec.EXACTLY&&heightSpecMode==MeasureSpec.EXACTLY){
        this.setMeasuredDimension(widthSpecSize, heightSpecSize);
    }else if (widthSpecMode==MeasureSpec.EXACTLY){
        this.setMeasuredDimension(widthSpecSize,widthSpecSize);
    }else if (heightSpecMode==MeasureSpec.EXACTLY){
        this.setMeasuredDimension(heightSpecSize,heightSpecSize);
    }else {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }




    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Starts at 1 so each segment joins a point to its predecessor; zero or one point draws
        // nothing.
        for (int i = 1; i <xList.size() ; i++) {
            canvas.drawLine(xList.get(i-1).floatValue(),yList.get(i-1).floatValue(),xList.get(i).floatValue(),yList.get(i).floatValue(),piant);
        }
    }
    /**
     * Clears both lists together to keep their indices paired, and turns capture back on for a new
     * stroke.
     */
    public void reset(){
        xList.clear();
        yList.clear();
        flag=false;
        invalidate();
    }
}
