/*
 * Callback contract for passing on list scroll positions and asking for a scroll-state reset.
 */
package com.hg.skinanalyze.listener;

import android.widget.AbsListView;

public interface TabBaseFramentListener {
    void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount);

    void restScrollState();
}
