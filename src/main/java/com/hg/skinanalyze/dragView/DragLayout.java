/*
 * Side-menu container built on ViewDragHelper: the second child is the draggable main view, and
 * the first stays underneath as the menu. Touch events go from onInterceptTouchEvent and
 * onTouchEvent into the helper, whose callback clamps the main view between 0 and mRange, stores
 * its left edge in mMainLeft and reports progress through dispatchDrag. On release, open() or
 * close() settles the view, and computeScroll keeps that settle animation running frame by frame.
 * mRange is only known after onSizeChanged, so any drag before the first size pass is clamped to
 * 0.
 */
package com.hg.skinanalyze.dragView;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：第一个子控件是菜单，第二个是主界面；主界面可向右拖出宽度的60%
 */
public class DragLayout extends FrameLayout {

    private ViewDragHelper mDragHelper;
    private View mMainView;
    private int mRange;       // 主界面最大拖动距离
    private int mMainLeft;    // 主界面当前左边距
    private boolean mOpened;  // 菜单是否已打开
    private DragListener mDragListener;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the main view can be captured; drags that start on the menu child are
                // ignored by the helper.
                return child == mMainView;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return mRange;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Clamps to [0, mRange]. For example, with a 1080 px wide layout mRange is 648, so
                // a drag to left = 700 stops at 648 and a drag to -20 stops at 0.
                return Math.max(0, Math.min(left, mRange));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                mMainLeft = left;
                dispatchDrag();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A rightward fling opens and a leftward fling closes. With no horizontal speed
                // the menu opens only past the midpoint: with mRange 648, a left of 400 is more
                // than 324 and opens, while 300 closes.
                if (xvel > 0 || (xvel == 0 && mMainLeft > mRange / 2)) {
                    open();
                } else {
                    close();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 第一个子控件是菜单，第二个是主界面
        mMainView = getChildAt(1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The range is 60% of the width, so w = 1080 gives 648. It is recomputed on every size
        // change, but mMainLeft is not rescaled with it.
        mRange = (int) (w * 0.6f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 重新布局时保持主界面的拖动位置
        if (mMainView != null) {
            // offsetLeftAndRight moves by a delta. Subtracting the current left re-applies the
            // stored drag position after super.onLayout has put the child back in its normal
            // place.
            mMainView.offsetLeftAndRight(mMainLeft - mMainView.getLeft());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returns true so the layout keeps receiving the rest of the gesture even when no child
        // consumed the down event.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling advances the animation started by smoothSlideViewTo. While it returns
        // true more frames are needed, so another redraw is requested, which calls computeScroll
        // again.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    // 回调拖动进度，到两端时回调打开/关闭
    private void dispatchDrag() {
        // Returns early when there is no listener or no measured range yet; the range check also
        // prevents a division by zero below.
        if (mDragListener == null || mRange == 0) {
            return;
        }
        // Progress runs from 0 to 1; for example, a left of 324 out of 648 gives 0.5.
        mDragListener.onDrag(mMainLeft / (float) mRange);
        // mOpened makes onOpen and onClose fire once per arrival at an end, not on every position
        // change while the view sits there.
        if (mMainLeft == mRange && !mOpened) {
            mOpened = true;
            mDragListener.onOpen();
        } else if (mMainLeft == 0 && mOpened) {
            mOpened = false;
            mDragListener.onClose();
        }
    }

    /** 打开菜单 */
    public void open() {
        // smoothSlideViewTo returns true when the view still has to move, and the redraw then
        // drives computeScroll. Does nothing before onFinishInflate has found the main view.
        if (mMainView != null && mDragHelper.smoothSlideViewTo(mMainView, mRange, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /** 关闭菜单 */
    public void close() {
        if (mMainView != null && mDragHelper.smoothSlideViewTo(mMainView, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setDragListener(DragListener listener) {
        mDragListener = listener;
    }

    public interface DragListener {
        void onOpen();

        void onClose();

        void onDrag(float percent);
    }
}
