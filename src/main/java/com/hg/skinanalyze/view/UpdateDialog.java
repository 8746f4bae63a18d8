/*
 * Builds a themed dialog from a Builder that collects a title, a message and two button captions
 * with optional listeners. create() inflates the layout, fills the four text views and wires both
 * buttons, and the caller then shows the result. Each create() call makes a new dialog from the
 * values set so far.
 */
package com.hg.skinanalyze.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.hg.skinanalyze.R;

/**
 * 版本升级对话框，用法同 AlertDialog.Builder
 */
public class UpdateDialog extends Dialog {

    /**
     * Every instance uses the dialog_translucent style; there is no constructor that takes another
     * theme.
     */
    public UpdateDialog(Context context) {
        super(context, R.style.dialog_translucent);
    }

    /**
     * Holds values only; nothing is inflated until create(), so the setters can be called in any
     * order and repeated, with the last call winning.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * A null listener is allowed: the button then only dismisses the dialog.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Unset fields stay null and reach setText as null, which leaves those text views empty
         * rather than failing.
         */
        public UpdateDialog create() {
            final UpdateDialog dialog = new UpdateDialog(context);
            dialog.setContentView(R.layout.dialog_update);
            ((TextView) dialog.findViewById(R.id.update_dialog_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.update_dialog_message)).setText(message);
            TextView positive = (TextView) dialog.findViewById(R.id.update_dialog_positive);
            TextView negative = (TextView) dialog.findViewById(R.id.update_dialog_negative);
            positive.setText(positiveText);
            negative.setText(negativeText);
            // The listener runs before dismiss(), so it receives the dialog while it is still
            // showing.
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    // Dismissal happens on every click, whether or not a listener was set, so a
                    // listener cannot keep the dialog open.
                    dialog.dismiss();
                }
            });
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
