/* 替代品(stub)：xUtils 2 的 ResponseInfo，项目只读取 result（send 为响应字符串，download 为写好的文件）。 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
