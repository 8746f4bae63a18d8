/*
 * Holds one process-wide Bitmap in a static field, initially null.
 */
package com.hg.skinanalyze.list;

import android.graphics.Bitmap;

public class CoverList {
    public static Bitmap cover;
}
