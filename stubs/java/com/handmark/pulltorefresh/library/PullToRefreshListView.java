// 替代 handmark PullToRefresh 库的 PullToRefreshListView（无可用仓库）：简易替代品，
// 一个记下提示文字的 ListView，只够 RefreshUtil 使用，没有下拉手势。
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends ListView implements ILoadingLayout {

    private CharSequence refreshingLabel;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence lastUpdatedLabel;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the list itself, so labels are only stored. The library's proxy instead updates its
     * visible loading headers.
     */
    public ILoadingLayout getLoadingLayoutProxy() {
        return this;
    }

    @Override
    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
    }

    @Override
    public void setPullLabel(CharSequence label) {
        pullLabel = label;
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedLabel = label;
    }
}
