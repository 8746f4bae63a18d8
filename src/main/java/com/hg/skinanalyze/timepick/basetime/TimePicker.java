/*
 * Bottom-anchored dialog with two NumberPickers for hour and minute, built in code and placed
 * between labels. setRange rebuilds a picker's bounds and its two-digit labels. setRangeStart and
 * setRangeEnd narrow the hours and store the boundary minutes. setMinuteRange runs on every hour
 * change and limits the minutes only when the hour equals a boundary. OK passes zero-padded
 * strings to OnTimePickListener, and either button dismisses.
 */
package com.hg.skinanalyze.timepick.basetime;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.hg.skinanalyze.R;

import java.util.Calendar;

/**
 * 底部弹出的时间选择器（时、分），返回两位数字的字符串
 */
public class TimePicker extends Dialog implements View.OnClickListener {

    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private OnTimePickListener onTimePickListener;
    /** 起止时间：分钟只在起止的那个小时里受限 */
    private int startHour = 0, startMinute = 0, endHour = 23, endMinute = 59;

    /**
     * @param mode 0 为24小时制（调用方只用这一种）
     */
    public TimePicker(Activity activity, int mode) {
        super(activity, R.style.dialog_translucent);
        setContentView(R.layout.dialog_picker);
        LinearLayout container = (LinearLayout) findViewById(R.id.picker_container);
        // 用 Activity 的主题创建，显示为滚轮样式
        hourPicker = new NumberPicker(activity);
        minutePicker = new NumberPicker(activity);
        // Blocking descendant focus keeps the inner text field from taking focus, so values are
        // scrolled rather than typed.
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setRange(hourPicker, 0, 23);
        setRange(minutePicker, 0, 59);
        Calendar now = Calendar.getInstance();
        // The current time is set before any start or end bound exists; NumberPicker clamps it
        // once the range is narrowed.
        hourPicker.setValue(now.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(now.get(Calendar.MINUTE));
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Minute limits follow the hour only through this listener and the two
                // setRangeStart/setRangeEnd calls.
                setMinuteRange();
            }
        });
        container.addView(hourPicker);
        container.addView(label(activity, "时"));
        container.addView(minutePicker);
        container.addView(label(activity, "分"));
        findViewById(R.id.picker_cancel).setOnClickListener(this);
        findViewById(R.id.picker_ok).setOnClickListener(this);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView label(Activity activity, String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setPadding(10, 0, 30, 0);
        return tv;
    }

    /** 设置取值范围，显示为两位数字 */
    private void setRange(NumberPicker picker, int min, int max) {
        String[] values = new String[max - min + 1];
        for (int i = min; i <= max; i++) {
            // Example: min 5 and max 7 give labels "05", "06", "07" at indexes 0 to 2.
            values[i - min] = String.format("%02d", i);
        }
        // Old labels are cleared first so the picker never pairs a label array sized for the
        // previous range with the new min and max.
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(values);
    }

    public void setRangeStart(int hour, int minute) {
        // Keeps the current maximum, so an end bound set earlier survives.
        setRange(hourPicker, hour, hourPicker.getMaxValue());
        startHour = hour;
        startMinute = minute;
        // Recomputes the minutes for whichever hour is currently selected.
        setMinuteRange();
    }

    public void setRangeEnd(int hour, int minute) {
        setRange(hourPicker, hourPicker.getMinValue(), hour);
        endHour = hour;
        endMinute = minute;
        setMinuteRange();
    }

    /** 按选中的小时设置分钟的范围 */
    private void setMinuteRange() {
        int hour = hourPicker.getValue();
        // When the start and end hours are equal, both limits apply to that one hour.
        setRange(minutePicker, hour == startHour ? startMinute : 0, hour == endHour ? endMinute : 59);
    }

    /** 顶部分隔线是否显示 */
    public void setTopLineVisible(boolean visible) {
        findViewById(R.id.picker_top_line).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnTimePickListener(OnTimePickListener onTimePickListener) {
        this.onTimePickListener = onTimePickListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.picker_ok && onTimePickListener != null) {
            // Reads the numeric values, not the labels, and pads them again to two digits.
            onTimePickListener.onTimePicked(String.format("%02d", hourPicker.getValue()),
                    String.format("%02d", minutePicker.getValue()));
        }
        // Cancel and OK both close the dialog; only OK reports a time.
        dismiss();
    }

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }
}
