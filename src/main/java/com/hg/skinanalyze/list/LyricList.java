/*
 * Shares one static map from String keys to String values across the process.
 */
package com.hg.skinanalyze.list;

import java.util.HashMap;

public class LyricList {
    public static final HashMap<String, String> map = new HashMap<>();
}
