/* 替代品(stub)：xUtils 2 的 HttpException，请求失败时交给 RequestCallBack.onFailure。 */
package com.lidroid.xutils.exception;

/**
 * Only the (code, message) and (cause) constructors exist here, which is fewer than xUtils 2
 * offers.
 */
public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    /** HTTP 状态码；网络异常时为 0 */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
