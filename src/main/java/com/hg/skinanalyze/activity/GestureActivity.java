/*
 * Turns a hand-drawn curve into a list of vibration strengths from 0 to 100, one per resampled
 * point, kept in data. When gesture_view reports a finished stroke through drawfinish, its xList
 * and yList go to WaveView, and WaveView.list is read back and mapped point by point. Redraw
 * clears both views and data. Save goes ahead only after drawfinish has filled data, and passes it
 * with the name from the launching intent to DialogUtil.GestureDialog.
 */
package com.hg.skinanalyze.activity;

import android.view.View;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.bean.Point;
import com.hg.skinanalyze.utils.DialogUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.TitleView;
import com.hg.skinanalyze.view.WaveView;
import com.hg.skinanalyze.view.gesture_view;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 手绘模式编辑界面：手绘曲线 -> 波形 -> 震动数据，保存后由 CustomActivity 循环发送 0xE457
 */
public class GestureActivity extends BaseActivity implements View.OnClickListener, gesture_view.GestureStatueInterface {

    // 震动强度最大值，最低处为0（停）
    private static final int MAX_LEVEL = 100;

    @ViewInject(R.id.title)
    private TitleView title;
    @ViewInject(R.id.gesture)
    private gesture_view gestureView;
    @ViewInject(R.id.wave)
    private WaveView waveView;
    @ViewInject(R.id.gesture_redraw)
    private TextView txtRedraw;
    @ViewInject(R.id.gesture_save)
    private TextView txtSave;

    /**
     * Name passed in through the intent extra "name"; shown as the title and handed on when
     * saving.
     */
    private String name;
    // 每个采样点的震动强度
    private int[] data;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_gesture;
    }

    @Override
    protected void init() {
        name = getIntent().getStringExtra("name");
        title.setTextInfoCenter(name);
        title.setRightBtnShow(false);
    }

    @Override
    protected void widgetListener() {
        gestureView.setStatueInterface(this);
        txtRedraw.setOnClickListener(this);
        txtSave.setOnClickListener(this);
    }

    @Override
    public void drawfinish() {
        // 手绘点按屏幕宽度重新采样成波形（WaveView 中 y 已按 5/11 缩放）
        waveView.initpoints(gestureView.xList, gestureView.yList);
        // Reference height matching WaveView's 5/11 scaling. A view 440 px tall gives height 200,
        // so y = 200 is the bottom (level 0) and y = 0 is the top (level 100).
        float height = gestureView.getHeight() * 5f / 11;
        // Sized from WaveView's resampled list, not from the raw touch points, so the number of
        // levels follows the waveform.
        data = new int[waveView.list.size()];
        for (int i = 0; i < data.length; i++) {
            Point point = waveView.list.get(i);
            // 越靠上震动越强：底部为0，顶部为 MAX_LEVEL
            int level = Math.round((height - point.y) * MAX_LEVEL / height);
            // The float result is rounded, then clamped into 0..MAX_LEVEL. With height 200, y = 50
            // gives round(150 * 100 / 200) = 75, and y = 250 below the baseline gives -25, which
            // is clamped to 0.
            data[i] = Math.max(0, Math.min(MAX_LEVEL, level));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.gesture_redraw: // 重画
            gestureView.reset();
            waveView.reset();
            // Clearing data makes save refuse until a new stroke finishes and drawfinish runs
            // again.
            data = null;
            break;

        case R.id.gesture_save: // 保存
            // Covers both no stroke yet and a waveform with no points.
            if (data == null || data.length == 0) {
                ToastUtil.showTip(this, "请先绘制震动曲线");
                break;
            }
            DialogUtil.GestureDialog(this, data, name);
            break;

        default:
            break;
        }
    }
}
