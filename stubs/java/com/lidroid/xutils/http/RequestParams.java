/* 替代品(stub)：xUtils 2 的 RequestParams，只保存 body 参数（字符串或文件），由 HttpHandler 编码发送。 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only body parameters, in insertion order, in two parallel lists; xUtils 2's query-string
 * parameters and headers have no counterpart here.
 */
public class RequestParams {

    final List<String> names = new ArrayList<String>();
    /** String 或 File */
    final List<Object> values = new ArrayList<Object>();

    public void addBodyParameter(String name, String value) {
        names.add(name);
        values.add(value);
    }

    public void addBodyParameter(String name, File file) {
        names.add(name);
        values.add(file);
    }

    boolean hasFile() {
        for (Object value : values) {
            if (value instanceof File) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                sb.append('&');
            }
            sb.append(names.get(i)).append('=').append(values.get(i));
        }
        return sb.toString();
    }
}
