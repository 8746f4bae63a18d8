/*
 * Sets the pull-to-refresh list's header labels, including a last-updated line stamped with the
 * current time.
 */
package com.hg.skinanalyze.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 刷新静态方法
 * 
 */
public class RefreshUtil {

	public static void toRefresh(PullToRefreshListView ptrListView,Context mContext){
		// 下拉刷新
		String str = DateUtils
				.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								|DateUtils.FORMAT_SHOW_DATE
								|DateUtils.FORMAT_ABBREV_ALL);

		ptrListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
		ptrListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		ptrListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
		ptrListView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最后更新时间:" + str);

	}
}
