/*
 * Rebuilds the shared static MusicList.list from the device's media store. It clears the list,
 * queries external audio rows flagged as music, adds one MusicInfo per row, closes the cursor, and
 * then sorts the list with a MusicInfo comparator. If storage access is refused or no cursor comes
 * back, the list stays empty.
 */
package com.hg.skinanalyze.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.hg.skinanalyze.bean.MusicInfo;
import com.hg.skinanalyze.list.MusicList;

import java.util.Collections;

/**
 * 扫描手机里的音乐
 */
public class ScanUtil {

    private Context context;

    public ScanUtil(Context context) {
        this.context = context;
    }

    /**
     * 从媒体库读取音乐到 MusicList（按歌曲名排序）
     */
    public void scanMusic() {
        // Clearing first means a refused or failed query leaves the list empty rather than holding
        // the previous scan.
        MusicList.list.clear();
        String[] projection = {MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA};
        Cursor cursor;
        try {
            // Only rows whose IS_MUSIC column is non-zero are returned, with no sort order
            // requested.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Audio.Media.IS_MUSIC + "!=0", null, null);
        } catch (SecurityException e) {
            // 没有读取存储的权限
            return;
        }
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            MusicInfo info = new MusicInfo();
            // Column indexes follow the projection order: 0 is the display name, 1 the title, 2
            // the artist and 3 the file path. An empty or null title falls back to the display
            // name.
            info.setName(TextUtils.isEmpty(cursor.getString(1)) ? cursor.getString(0) : cursor.getString(1));
            info.setArtist(cursor.getString(2));
            info.setPath(cursor.getString(3));
            MusicList.list.add(info);
        }
        cursor.close();
        // A fresh MusicInfo instance serves as the Comparator for the sort.
        Collections.sort(MusicList.list, new MusicInfo());
    }
}
