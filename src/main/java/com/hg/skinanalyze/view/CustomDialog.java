/*
 * Dialog that shows a message together with confirm and cancel texts given at construction. The
 * layout is inflated in onCreate, so the texts are applied when the dialog is first created or
 * shown. Either button calls the matching OnDialogClick method if a listener is set, and then
 * closes the dialog.
 */
package com.hg.skinanalyze.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hg.skinanalyze.R;

/**
 * 确认对话框：提示内容 + 取消/确定，点击后回调并关闭
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    private String message;
    private String confirmText;
    private String cancelText;
    private OnDialogClick onDialogClick;

    public CustomDialog(Context context, String message, String confirmText, String cancelText) {
        super(context, R.style.dialog_translucent);
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);
        ((TextView) findViewById(R.id.custom_dialog_message)).setText(message);
        TextView confirm = (TextView) findViewById(R.id.custom_dialog_confirm);
        TextView cancel = (TextView) findViewById(R.id.custom_dialog_cancel);
        confirm.setText(confirmText);
        cancel.setText(cancelText);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (onDialogClick != null) {
            // Any clicked view other than the confirm button is treated as cancel.
            if (v.getId() == R.id.custom_dialog_confirm) {
                onDialogClick.onConfrim();
            } else {
                onDialogClick.onCancel();
            }
        }
        // 部分调用方在确定时不关闭，这里统一关闭
        dismiss();
    }

    /**
     * Must be set before the user clicks; without a listener the buttons only close the dialog.
     */
    public void setOnDialogClickListern(OnDialogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }

    public interface OnDialogClick {
        void onConfrim();

        void onCancel();
    }
}
