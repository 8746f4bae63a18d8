// 替代 handmark PullToRefresh 库的 ILoadingLayout（无可用仓库）：下拉刷新提示文字。
package com.handmark.pulltorefresh.library;

/**
 * Lacks the library's setLoadingDrawable and setTextTypeface.
 */
public interface ILoadingLayout {

    void setRefreshingLabel(CharSequence label);

    void setPullLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);

    void setLastUpdatedLabel(CharSequence label);
}
