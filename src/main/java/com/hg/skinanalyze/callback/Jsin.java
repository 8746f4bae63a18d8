/*
 * Bridge exposed to web page script: its methods show modal prompts or open the login screen. The
 * context passed in must be an Activity, because every method casts it, either to post work to the
 * UI thread or to finish it. Both dialog methods build a CustomDialog on the UI thread. The login
 * prompt's confirm button calls login(), which starts LoginActivity in a new task and then
 * finishes the hosting Activity.
 */
package com.hg.skinanalyze.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.hg.skinanalyze.activity.LoginActivity;
import com.hg.skinanalyze.view.CustomDialog;

public class Jsin {

    private Context content;

    public Jsin(Context content){
        this.content=content;
    }

    @JavascriptInterface
    public void showDialogLength(){
        // 网页脚本在后台线程调用，对话框要在主线程创建和显示
        ((Activity)content).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CustomDialog dialog=new CustomDialog(content,"字数过长，不能超过120个字！","确定","取消");
                dialog.setOnDialogClickListern(new CustomDialog.OnDialogClick(){
                    @Override
                    public void onConfrim() {
                        dialog.dismiss();
                    }

                    @Override public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    @JavascriptInterface
    public void showDialogLogin(){
        // 同上，在主线程显示
        ((Activity)content).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CustomDialog dialog=new CustomDialog(content,"请登录","确定","取消");
                dialog.setOnDialogClickListern(new CustomDialog.OnDialogClick(){
                    @Override
                    public void onConfrim() {
                        // Confirm goes straight to login(), so the host Activity is finished
                        // rather than this dialog being dismissed first.
                        login();
                    }

                    @Override public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    @JavascriptInterface
    public void login(){
        Intent intent=new Intent(content,LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        content.startActivity(intent);
        ((Activity)content).finish();
    }
}
