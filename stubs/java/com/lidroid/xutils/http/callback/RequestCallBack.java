/* 替代品(stub)：xUtils 2 的 RequestCallBack，所有回调都在主线程执行。 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Has no onCancelled, which xUtils 2 calls after a cancel; with this HttpHandler a cancelled
 * request simply gets no further callback.
 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
