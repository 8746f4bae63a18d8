/*
 * Builds and shows a prompt dialog with two buttons and an optional tip link. It reports the
 * tapped control through numBack as 1 for the tip, 2 for the left button and 3 for the right
 * button. The Builder collects the texts, the tip visibility and the callback, then creates the
 * dialog, fills its views and shows it in one call. Every tap on the three controls dismisses the
 * dialog first, even when no callback is set.
 */
package com.hg.skinanalyze.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.hg.skinanalyze.R;

/**
 * 提示对话框：内容、可选的教程链接、左右两个按钮
 * 回调 1 = 教程链接，2 = 左按钮，3 = 右按钮
 */
public class SkinDialog extends Dialog implements View.OnClickListener {

    /**
     * Only Builder.builder sets this. A dialog made directly with the constructor still dismisses
     * on each tap but reports nothing.
     */
    private numBack listener;

    public SkinDialog(Activity activity) {
        super(activity, R.style.dialog_translucent);
        setContentView(R.layout.dialog_skin);
        findViewById(R.id.skin_dialog_tip).setOnClickListener(this);
        findViewById(R.id.skin_dialog_left).setOnClickListener(this);
        findViewById(R.id.skin_dialog_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs before the null check, so a tap always closes the dialog whether or not anyone is
        // listening.
        dismiss();
        if (listener == null) {
            return;
        }
        // Any other view id falls through silently. Only the three ids registered in the
        // constructor reach here.
        switch (v.getId()) {
            case R.id.skin_dialog_tip:
                listener.getNum(1);
                break;
            case R.id.skin_dialog_left:
                listener.getNum(2);
                break;
            case R.id.skin_dialog_right:
                listener.getNum(3);
                break;
        }
    }

    public static class Builder {
        private Activity activity;
        private String contentStr;
        private String leftStr;
        private String rightStr;
        private boolean tipFlag;
        private numBack listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentStr(String contentStr) {
            this.contentStr = contentStr;
            return this;
        }

        public Builder setLeftStr(String leftStr) {
            this.leftStr = leftStr;
            return this;
        }

        public Builder setRightStr(String rightStr) {
            this.rightStr = rightStr;
            return this;
        }

        /** 是否显示教程链接 */
        public Builder setTipFlag(boolean tipFlag) {
            this.tipFlag = tipFlag;
            return this;
        }

        public Builder setListener(numBack listener) {
            this.listener = listener;
            return this;
        }

        /** 创建并显示 */
        public SkinDialog builder() {
            // Texts that were never set stay null and show as empty. The left and right buttons
            // therefore appear blank unless their setters were called.
            SkinDialog dialog = new SkinDialog(activity);
            ((TextView) dialog.findViewById(R.id.skin_dialog_content)).setText(contentStr);
            ((TextView) dialog.findViewById(R.id.skin_dialog_left)).setText(leftStr);
            ((TextView) dialog.findViewById(R.id.skin_dialog_right)).setText(rightStr);
            // tipFlag defaults to false, so the tip link stays hidden unless setTipFlag(true) was
            // called.
            dialog.findViewById(R.id.skin_dialog_tip).setVisibility(tipFlag ? View.VISIBLE : View.GONE);
            // Assigned before show(), so no tap can arrive while the callback is still missing.
            dialog.listener = listener;
            dialog.show();
            return dialog;
        }
    }

    public interface numBack {
        void getNum(int num);
    }
}
