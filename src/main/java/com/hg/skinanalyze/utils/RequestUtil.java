/*
 * Sends a POST with a new xUtils HttpUtils and turns the outcome into one Handler message. The
 * message's what is the caller's code and its obj is the response body as a String. Success posts
 * the body, and failure logs the error and posts an empty string.
 */
package com.hg.skinanalyze.utils;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 网络请求工具类：POST 请求，结果（字符串）通过 Handler 发回，失败时 obj 为 ""
 */
public class RequestUtil {

    public static void request(String url, RequestParams params, final Handler handler, final int what) {
        // The callback runs when the response arrives, so request returns before any message is
        // posted.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                sendMessage(handler, what, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.e("RequestUtil", "请求失败：" + msg);
                sendMessage(handler, what, "");
            }
        });
    }

    private static void sendMessage(Handler handler, int what, String result) {
        // obtainMessage takes a Message from the handler's pool that is already targeted at this
        // handler and carries the given what.
        Message msg = handler.obtainMessage(what);
        msg.obj = result;
        handler.sendMessage(msg);
    }
}
