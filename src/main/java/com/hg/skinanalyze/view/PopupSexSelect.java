/*
 * PopupWindow inflated from a layout with male, female and cancel buttons. It is full width,
 * focusable, and closes when touched outside. The male and female buttons pass the fixed strings 男
 * and 女 to the SexOnClick listener, cancel passes nothing, and every button then dismisses the
 * popup.
 */
package com.hg.skinanalyze.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.hg.skinanalyze.R;

/**
 * 底部弹出的性别选择：男 / 女 / 取消
 */
public class PopupSexSelect extends PopupWindow implements View.OnClickListener {

    private SexOnClick sexOnClick;

    public PopupSexSelect(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_sex, null);
        view.findViewById(R.id.sex_male).setOnClickListener(this);
        view.findViewById(R.id.sex_female).setOnClickListener(this);
        view.findViewById(R.id.sex_cancel).setOnClickListener(this);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together, with the background set below, let a tap
        // outside or the back key close the popup.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // 0xb0000000 is black with alpha 0xb0 (176 of 255), giving a semi-opaque dark background.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    @Override
    public void onClick(View v) {
        if (sexOnClick != null) {
            if (v.getId() == R.id.sex_male) {
                sexOnClick.returnSex("男");
            } else if (v.getId() == R.id.sex_female) {
                sexOnClick.returnSex("女");
            }
        }
        dismiss();
    }

    public void setSexOnClick(SexOnClick sexOnClick) {
        this.sexOnClick = sexOnClick;
    }

    public interface SexOnClick {
        void returnSex(String sex);
    }
}
