/* 替代品(stub)：xUtils 2 的 HttpRequest，项目只用到其中的请求方式枚举 HttpMethod。 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
