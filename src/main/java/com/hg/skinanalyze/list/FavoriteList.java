/*
 * Shares one static MusicInfo list that can be sorted in place.
 */
package com.hg.skinanalyze.list;

import com.hg.skinanalyze.bean.MusicInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoriteList {
    public static final List<MusicInfo> list = new ArrayList<MusicInfo>();

    public static void sort() {
        // A new MusicInfo acts as the Comparator that sets the order.
        Collections.sort(list,new MusicInfo());
    }
}
