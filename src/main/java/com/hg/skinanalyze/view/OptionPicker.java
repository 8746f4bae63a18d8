/*
 * Bottom-anchored, full-width dialog holding a NumberPicker built in code over the given options,
 * where picker value i stands for options[i]. OK reports the selected index and text to the
 * listener, and both buttons dismiss the dialog. The picker is created in the constructor, so the
 * setters can be called before show.
 */
package com.hg.skinanalyze.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.hg.skinanalyze.R;

/**
 * 底部弹出的单项选择器
 */
public class OptionPicker extends Dialog implements View.OnClickListener {

    private String[] options;
    private NumberPicker picker;
    private OnOptionPickListener onOptionPickListener;

    public OptionPicker(Activity activity, String[] options) {
        super(activity, R.style.dialog_translucent);
        this.options = options;
        setContentView(R.layout.dialog_picker);
        // 用 Activity 的主题创建，显示为滚轮样式
        picker = new NumberPicker(activity);
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // editing the value.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        // The value range runs over the array indexes, from 0 to length-1.
        picker.setMaxValue(options.length - 1);
        picker.setDisplayedValues(options);
        // The wheel does not wrap, so scrolling stops at the first and last options.
        picker.setWrapSelectorWheel(false);
        ((LinearLayout) findViewById(R.id.picker_container)).addView(picker);
        findViewById(R.id.picker_cancel).setOnClickListener(this);
        findViewById(R.id.picker_ok).setOnClickListener(this);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** 上下可见的项数：NumberPicker 固定上下各显示一项，无需设置 */
    public void setOffset(int offset) {
    }

    public void setSelectedIndex(int index) {
        // Because wrapping is off, NumberPicker clamps an out-of-range index to 0 or the last
        // option.
        picker.setValue(index);
    }

    /** 文字大小（sp），NumberPicker 在 Android 10 起才支持 */
    public void setTextSize(int size) {
        if (Build.VERSION.SDK_INT >= 29) {
            // Converts sp to pixels using the display metrics; for example, size 18 at a scaled
            // density of 2 gives 36px.
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                    getContext().getResources().getDisplayMetrics()));
        }
    }

    public void setOnOptionPickListener(OnOptionPickListener onOptionPickListener) {
        this.onOptionPickListener = onOptionPickListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.picker_ok && onOptionPickListener != null) {
            int position = picker.getValue();
            // getValue is an index into options directly, because the minimum is 0 and the
            // displayed values are the same array.
            onOptionPickListener.onOptionPicked(position, options[position]);
        }
        dismiss();
    }

    public interface OnOptionPickListener {
        void onOptionPicked(int position, String option);
    }
}
