/*
 * Shares one static, mutable MusicInfo list across the whole process.
 */
package com.hg.skinanalyze.list;

import com.hg.skinanalyze.bean.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public class MusicList {
    public static final List<MusicInfo> list = new ArrayList<>();
}
