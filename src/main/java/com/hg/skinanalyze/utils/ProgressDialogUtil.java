/*
 * Static helpers that show and hide Android dialogs. One ProgressDialog is kept in a static field:
 * the showProgressDialog overloads set it, and dismissProgressDialog and setOnDismissListener act
 * on whichever dialog is stored there. A listener must therefore be set after the show call it
 * belongs to. createLoadingDialog builds a separate translucent dialog with an animated image, and
 * alertDialog builds a one-off two-button alert.
 */
package com.hg.skinanalyze.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hg.skinanalyze.R;

public class ProgressDialogUtil {


    /**
     * Shared by all callers, so dismissProgressDialog reaches only the dialog most recently stored
     * here.
     */
    public static ProgressDialog progressDialog = null;
    private static Dialog loadingDialog = null;


    /**
     * 自定义显示的等待时间
     *
     * @param context
     * @param processMsg
     * @param cancelable
     * @param millisecond
     */
    public static void showProgressDialog(Context context, String processMsg, boolean cancelable, final long millisecond) {
        // A dialog that is still showing is reused, with only its message and cancelable flag
        // updated, so overlapping timed calls share one dialog.
        if (progressDialog == null || !progressDialog.isShowing()) {// 已关闭的可能属于已关闭的页面，不再复用
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.setMessage(processMsg);
        progressDialog.show();
        // The local copy holds the dialog shown here, so the timer still closes it if the static
        // field is later replaced. For example, with millisecond 3000 the thread sleeps three
        // seconds, then dismisses it.
        final ProgressDialog dialog = progressDialog;
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(millisecond);
                dialog.dismiss();
            }
        }).start();
    }

    /**
     * 显示progressDialog
     *
     * @param context    上下文环境
     * @param processMsg 内容
     * @param cancelable 是否可取消
     */
    public static void showProgressDialog(Context context, String processMsg, boolean cancelable) {
        // Always creates a new dialog, overwriting the stored reference to any earlier one.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(processMsg);
        progressDialog.show();
    }

    /**
     * 销毁progressDialog
     */
    public static void dismissProgressDialog() {
        // Does nothing when no dialog was ever shown or the stored one is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 消失监听事件
     *
     * @param listener
     */
    public static void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (progressDialog != null) {
            progressDialog.setOnDismissListener(listener);
        }
    }

    /**
     * 创建可以显示在页面中间的loading
     *
     * @param context  上下文环境
     * @param msg      内容
     * @return
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.progressdialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ImageView progressImage = (ImageView) v.findViewById(R.id.progressBar_imageView);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        // 使用ImageView显示动画
        progressImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(msg);// 设置加载信息

        // The dialog is stored statically but also returned, and the caller must dismiss it; no
        // method here closes it.
        loadingDialog = new Dialog(context, R.style.dialog_translucent);// 创建自定义样式dialog
        loadingDialog.setCancelable(true);// 是否可以按“返回键”消失
        // Only the inner dialog_view layout is set as content, at wrap-content size.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局

        loadingDialog.show();

        return loadingDialog;

    }


    /**
     *
     * @param title
     * @param message
     * @param positiveText
     * @param negativeButton
     * @param onClickListener 点击监听时间
     */
    public static  void alertDialog(String title,String message,String positiveText,String negativeButton,DialogInterface.OnClickListener onClickListener,Context context){
        // A null context shows nothing and raises no error.
        if (context!=null){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setTitle(title);
            builder.setCancelable(true);
            // Null labels fall back to the built-in confirm and cancel texts. Both buttons share
            // onClickListener, which tells them apart through its which argument.
            builder.setPositiveButton(positiveText==null?"确认":positiveText,onClickListener);
            builder.setNegativeButton(negativeButton==null?"取消":negativeButton,onClickListener);
            builder.create().show();
        }
    }


}
