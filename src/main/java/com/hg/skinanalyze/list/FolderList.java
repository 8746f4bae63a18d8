/*
 * Shares one static, mutable FolderInfo list across the whole process.
 */
package com.hg.skinanalyze.list;

import com.hg.skinanalyze.bean.FolderInfo;

import java.util.ArrayList;
import java.util.List;

public class FolderList {
    public static final List<FolderInfo> list = new ArrayList<>();
}
