/*
 * EditText that shows a platform clear icon as its right compound drawable while it holds text,
 * and empties the field when a touch is released over that icon. A TextWatcher keeps the icon in
 * step with every text change. init also sets the starting state for any text supplied from XML.
 */
package com.hg.skinanalyze.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容时右边显示“×”，点击清空
 */
public class EditTextWithDel extends EditText {

    private Drawable mDelDrawable;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mDelDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        // setCompoundDrawables uses the drawable's own bounds, so the icon is given an explicit
        // 20dp square here.
        mDelDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setDelVisible(s.length() > 0);
            }
        });
        // The superclass constructor may already have set text before the watcher existed, so the
        // icon state is set once by hand.
        setDelVisible(length() > 0);
    }

    // 显示或隐藏右边的删除图标，保留其他方向的图标
    private void setDelVisible(boolean visible) {
        Drawable[] ds = getCompoundDrawables();
        // Indexes 0 to 3 are left, top, right and bottom; only the right slot is replaced, and the
        // others are kept.
        setCompoundDrawables(ds[0], ds[1], visible ? mDelDrawable : null, ds[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release counts as a tap on the icon when x falls inside the total right padding, which
        // includes the icon's width. The event still goes to the superclass, so normal cursor and
        // focus handling continue.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }
}
