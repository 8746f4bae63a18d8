/*
 * A vertical layout that wraps one scrolling child and turns vertical drags at the child's edges
 * into pull-down-to-refresh and pull-up-to-load gestures. The constructor adds a header hidden
 * above the top edge. onFinishInflate takes the inflated child as content and appends a footer,
 * and touch handling scrolls the whole layout to reveal the header or the footer. Releasing past
 * the tip height calls the matching listener; after that, new pulls are ignored until the caller
 * calls the matching complete method, which scrolls back and resets state. A direction works only
 * while its listener is set.
 */
package com.hg.skinanalyze.view.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多：包住唯一的列表子控件
 * 头部在顶部之外（topMargin = -头部高度），底部在列表下面，拖动时滚动整个控件露出头部或底部
 */
public class PullToRefreshView extends LinearLayout {

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private TextView mHeaderView;
    private TextView mFooterView;
    private View mContentView;
    private int mHeight;      // 头部、底部高度
    private int mTouchSlop;
    private int mLastY;
    /**
     * The direction of the current drag. release() resets it to PULL_NONE at the end of every
     * gesture.
     */
    private int mPullState = PULL_NONE;
    /**
     * Stays true from a successful release until one of the complete methods runs. While it is
     * true, startPull rejects every new pull.
     */
    private boolean mRefreshing;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 50dp in pixels; for example, density 2 gives 100px. The header offset, the release
        // threshold and the resting scroll during a refresh all use this one value.
        mHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = createTipView("下拉刷新");
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeight);
        // The negative margin places the header just above the visible area. Scrolling to -mHeight
        // therefore shows the header in full.
        lp.topMargin = -mHeight;
        addView(mHeaderView, 0, lp);
    }

    private TextView createTipView(String text) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setText(text);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 头部之后的第一个子控件是列表，底部加在最后
        mContentView = getChildAt(1);
        mFooterView = createTipView("上拉加载更多");
        // The footer sits below the content. When the content fills the layout, a positive scroll
        // reveals the footer.
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeight));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Screen coordinates are used, so the measured distance is not changed by this layout's
        // own scrolling.
        int y = (int) ev.getRawY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = y;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && startPull(y - mLastY)) {
            // Returning true here cancels the child's gesture and sends the rest of the events to
            // onTouchEvent. Resetting mLastY makes the first move there start from this point.
            mLastY = y;
            return true;
        }
        // DOWN and small moves are never intercepted, so the list keeps its normal taps and
        // scrolling.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                // Claiming DOWN keeps later moves coming here when no child consumed the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                int dy = y - mLastY;
                // Moves that start no pull are swallowed without updating mLastY. dy therefore
                // keeps growing from the down point until it passes the touch slop.
                if (mPullState == PULL_NONE && !startPull(dy)) {
                    return true;
                }
                mLastY = y;
                // For example, a 60px finger move scrolls the layout 30px. Integer division drops
                // odd pixels, and mLastY has already moved on, so they are lost.
                move(dy / 2); // 拖动阻力
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return super.onTouchEvent(event);
    }

    // 判断是否开始下拉或上拉
    private boolean startPull(int dy) {
        // No pull starts while a refresh or load is running, when there is no content, or for
        // moves shorter than the touch slop.
        if (mRefreshing || mContentView == null || Math.abs(dy) < mTouchSlop) {
            return false;
        }
        // A downward pull starts only when the content is at its top and an upward pull only when
        // it is at its bottom, each only with its listener set. Anything else leaves the drag to
        // the list.
        if (dy > 0 && mOnHeaderRefreshListener != null && !mContentView.canScrollVertically(-1)) {
            mPullState = PULL_DOWN;
        } else if (dy < 0 && mOnFooterRefreshListener != null && !mContentView.canScrollVertically(1)) {
            mPullState = PULL_UP;
        } else {
            return false;
        }
        return true;
    }

    private void move(int dy) {
        // A finger moving down (positive dy) lowers scrollY and reveals the header. For example,
        // scrollY 0 and dy 40 give -40.
        int scroll = getScrollY() - dy;
        if (mPullState == PULL_DOWN) {
            // A downward pull is clamped at 0 so it never reveals the footer. The label switches
            // to the release text once the header is fully shown, at scroll <= -mHeight.
            scroll = Math.min(scroll, 0);
            mHeaderView.setText(scroll <= -mHeight ? "松开刷新" : "下拉刷新");
        } else if (mPullState == PULL_UP) {
            // An upward pull is clamped the other way so it never reveals the header. Neither
            // direction has an outer limit.
            scroll = Math.max(scroll, 0);
        }
        scrollTo(0, scroll);
    }

    private void release() {
        int scroll = getScrollY();
        // Past the full header height, the header is pinned at exactly -mHeight and mRefreshing
        // blocks further pulls until onHeaderRefreshComplete.
        if (mPullState == PULL_DOWN && scroll <= -mHeight) {
            mRefreshing = true;
            scrollTo(0, -mHeight);
            mHeaderView.setText("正在刷新…");
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        } else if (mPullState == PULL_UP && scroll >= mHeight) {
            mRefreshing = true;
            scrollTo(0, mHeight);
            mFooterView.setText("正在加载…");
            mOnFooterRefreshListener.onFooterRefresh(this);
        } else if (mPullState != PULL_NONE) {
            // A pull released short of the threshold jumps straight back to 0 without animation. A
            // plain tap (PULL_NONE) leaves the scroll as it is.
            scrollTo(0, 0);
        }
        // Always cleared, so the next gesture must pass startPull again.
        mPullState = PULL_NONE;
    }

    /** 下拉刷新完成，隐藏头部 */
    public void onHeaderRefreshComplete() {
        // Scrolls back to 0 without checking which pull ran. Either complete method therefore
        // clears mRefreshing for any refresh or load.
        scrollTo(0, 0);
        mHeaderView.setText("下拉刷新");
        mRefreshing = false;
    }

    /** 加载更多完成，隐藏底部 */
    public void onFooterRefreshComplete() {
        scrollTo(0, 0);
        mFooterView.setText("上拉加载更多");
        mRefreshing = false;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
