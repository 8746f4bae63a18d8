/*
 * Shows a one-button notice dialog over the given Activity. The Builder creates the dialog,
 * attaches the caller's click listener to the ok button and shows it at once. A tap on that button
 * does not dismiss the dialog by itself, so the listener or a later close() call has to close it.
 */
package com.hg.skinanalyze.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.hg.skinanalyze.R;

/**
 * 检测页首次进入时的提示，点击“我知道了”交给调用方处理
 */
public class TestDialog extends Dialog {

    public TestDialog(Activity activity) {
        super(activity, R.style.dialog_translucent);
        setContentView(R.layout.dialog_test);
    }

    /** 关闭提示 */
    public void close() {
        dismiss();
    }

    public static class Builder {
        private Activity activity;
        private View.OnClickListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /** 创建并显示 */
        public TestDialog builder() {
            TestDialog dialog = new TestDialog(activity);
            // A null listener is allowed. In that case the button does nothing on tap and the
            // dialog stays open until it is closed some other way.
            dialog.findViewById(R.id.test_dialog_ok).setOnClickListener(listener);
            dialog.show();
            return dialog;
        }
    }
}
