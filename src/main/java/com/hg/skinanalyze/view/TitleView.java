/*
 * Inflates a shared title-bar layout into itself and exposes setters for the center title, the
 * right text button and the right-hand area's visibility. The centerText and rightText layout
 * attributes supply the first texts, and later calls can replace them. The back button first runs
 * an optional page listener and then finishes the hosting Activity, so that listener cannot stop
 * the page from closing.
 */
package com.hg.skinanalyze.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hg.skinanalyze.R;

/**
 * 通用标题栏：左边返回键，中间标题，右边文字按钮和分享按钮
 * 布局属性 app:centerText 中间标题，app:rightText 右边文字
 */
public class TitleView extends RelativeLayout {

    private ImageButton ibBack;
    private TextView txtCenter;
    private TextView txtRight;
    private ImageView ivShare;
    private LinearLayout rightLay;
    private View.OnClickListener leftListener;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        // This check runs after the superclass has read attrs, so a background set in XML is kept.
        // Only a view without one gets the title bar color.
        if (getBackground() == null) {
            setBackgroundResource(R.color.title_bar_color);
        }
        ibBack = (ImageButton) findViewById(R.id.title_ib_back);
        txtCenter = (TextView) findViewById(R.id.title_txt_center);
        txtRight = (TextView) findViewById(R.id.title_txt_right);
        ivShare = (ImageView) findViewById(R.id.rightShare);
        rightLay = (LinearLayout) findViewById(R.id.title_right_lay);

        // With attrs null, as in the one-argument constructor, getString returns null for both
        // attributes. Both texts then show as empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        txtCenter.setText(a.getString(R.styleable.TitleView_centerText));
        txtRight.setText(a.getString(R.styleable.TitleView_rightText));
        a.recycle();

        // 返回键：先执行页面设置的监听，再关闭所在的Activity
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
                // Only an Activity context can be finished. With any other context the back button
                // just runs the listener.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    /** 右边文字按钮显示或隐藏 */
    public void setRightBtnShow(boolean show) {
        txtRight.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 右边整块（文字按钮和分享）显示或隐藏 */
    public void setRightLayVisibility(boolean show) {
        rightLay.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTextInfoCenter(String text) {
        txtCenter.setText(text);
    }

    public void setTextInfoRight(String text) {
        txtRight.setText(text);
    }

    public String getTextInfoRight() {
        // TextView gives empty text rather than null after setText(null), so this returns "" when
        // no right text was ever set.
        return txtRight.getText().toString();
    }

    public void setRightTextInfoListener(View.OnClickListener listener) {
        txtRight.setOnClickListener(listener);
    }

    public void setLeftTextInfoListener(View.OnClickListener listener) {
        // Despite the name, this only stores the listener that the back button runs before
        // finishing the page.
        leftListener = listener;
    }
}
