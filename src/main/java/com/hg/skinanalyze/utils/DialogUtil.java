/*
 * Shows two confirm dialogs built on CustomDialog, neither of which closes on an outside touch or
 * back press. One asks to switch Bluetooth on and, if the adapter is off, shows a three-second
 * progress message while calling enable. The other saves a drawn gesture by reading the stored
 * list from CustomActivity.GestureFileName, appending the new entry and writing the whole list
 * back. Cancel in both only dismisses the dialog.
 */
package com.hg.skinanalyze.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.activity.CustomActivity;
import com.hg.skinanalyze.bean.GestureObject;
import com.hg.skinanalyze.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class DialogUtil {
    public static void showDialog(final Activity activity, final BluetoothAdapter mBluetoothAdapter) {

        final CustomDialog dialog = new CustomDialog(activity, "芒果美妆申请开启蓝牙权限", "允许", "拒绝");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDialogClickListern(new CustomDialog.OnDialogClick() {
            @Override
            public void onConfrim() {
                // Nothing happens when Bluetooth is already on.
                if (!mBluetoothAdapter.isEnabled()) {
                    final ProgressDialog dilog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
                    SpannableString msp = new SpannableString("正在打开蓝牙...");
                    msp.setSpan(new ForegroundColorSpan(Color.parseColor("#fcb6be")), 0, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dilog.setMessage(msp);
                    dilog.show();
                    // The progress dialog closes after a fixed 3000 ms, not when the adapter
                    // reports it is on; enable only requests the change.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            dilog.dismiss();
                        }
                    }, 3000);
                    mBluetoothAdapter.enable();
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void GestureDialog(final Activity activity, final int[] list, final String name) {
        final CustomDialog dialog = new CustomDialog(activity, activity.getResources().getString(R.string.drawing_dialog_save_title), activity.getResources().getString(R.string.drawing_dialog_save_ok), activity.getResources().getString(R.string.drawing_dialog_save_cancel));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDialogClickListern(new CustomDialog.OnDialogClick() {
            @Override
            public void onConfrim() {
                List<GestureObject> glist = new GestureReadUtil<GestureObject>().readListFromSdCard(CustomActivity.GestureFileName);
                // A null result starts a new list, so the first saved gesture becomes the list's
                // only entry.
                if (glist == null) {
                    glist = new ArrayList<GestureObject>();
                }
                GestureObject go = new GestureObject(list, name);
                glist.add(go);
                // The activity closes only when the write reports success; on failure no toast is
                // shown.
                if (new GestureOutUtil<GestureObject>().writeListIntoSDcard(CustomActivity.GestureFileName, glist)) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.drawing_dialog_save_success), Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
