/*
 * Lists the device's music for the user to pick one, then returns the chosen index to the caller.
 * The shared MusicList.list is filled by a scan only when it is still empty. Each entry is turned
 * into a name/artist map for a two-line SimpleAdapter. A tap sets the result and closes the
 * screen.
 */
package com.hg.skinanalyze.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.bean.MusicInfo;
import com.hg.skinanalyze.list.MusicList;
import com.hg.skinanalyze.utils.ScanUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 音乐列表：选中一首歌后把下标返回给002设备主界面播放
 */
public class MusicList2Activity extends BaseActivity {

    @ViewInject(R.id.music_list)
    private ListView musicList;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_music_list;
    }

    @Override
    protected void init() {
        // A scan runs only when nothing is cached yet; a list filled earlier is reused as is.
        if (MusicList.list.isEmpty()) {
            new ScanUtil(this).scanMusic();
        }
        // Checked again after the scan, so the tip shows only when the scan also found nothing.
        // The empty list still gets an adapter below.
        if (MusicList.list.isEmpty()) {
            ToastUtil.showTip(this, "没有找到音乐");
        }
        // The map keys "name" and "artist" must match the from-array given to SimpleAdapter, which
        // maps them to text1 and text2.
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (MusicInfo info : MusicList.list) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", info.getName());
            map.put("artist", info.getArtist());
            data.add(map);
        }
        musicList.setAdapter(new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
                new String[]{"name", "artist"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    protected void widgetListener() {
        musicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are built in the same order as MusicList.list, so the row position is also
                // the index into that list. The result code is 1, with the index in extra
                // "position".
                setResult(1, new Intent().putExtra("position", position));
                finish();
            }
        });
    }
}
