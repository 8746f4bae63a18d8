/* 替代品(stub)：xUtils 2 的 HttpHandler，在后台线程用 HttpURLConnection 执行一次请求/下载，回调投递到主线程；
   cancel 之后不再回调。 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Runs one request on whatever thread calls run(). It opens an HttpURLConnection with 15 s connect
 * and read timeouts, writes a form or multipart body for POST, and reads a 2xx reply either into a
 * UTF-8 string or into the target file. Any other status becomes a FAILURE whose exception code is
 * that status. Each stage is posted to a main-looper Handler, and handleMessage turns START,
 * LOADING, SUCCESS and FAILURE into RequestCallBack calls on the main thread. The volatile
 * cancelled flag is checked before starting, inside the copy loop and again in handleMessage, so
 * messages already queued are dropped after cancel.
 */
public class HttpHandler<T> implements Runnable, Handler.Callback {

    private static final int TIMEOUT = 15 * 1000;
    private static final int START = 1, LOADING = 2, SUCCESS = 3, FAILURE = 4;

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final String target;// 下载保存路径；为 null 时是普通请求
    private final RequestCallBack<T> callBack;
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, String target, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.callBack = callBack;
    }

    public void cancel() {
        cancel(true);
    }

    /** 取消后不再有任何回调；mayInterruptIfRunning 为 true 时同时断开正在进行的连接 */
    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (mayInterruptIfRunning && conn != null) {
            try {
                conn.disconnect();
            } catch (RuntimeException e) {// 后台线程正同时断开/收尾时 JDK 连接的内部客户端可能刚被置空，连接已在关闭
            }
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        handler.obtainMessage(START).sendToTarget();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(toAscii(url)).openConnection();
            connection = conn;
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method.name());
            if (method == HttpRequest.HttpMethod.POST && params != null) {
                writeBody(conn);
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                String reason = conn.getResponseMessage() != null ? conn.getResponseMessage() : "HTTP " + code;
                handler.obtainMessage(FAILURE, new Object[]{new HttpException(code, reason), reason}).sendToTarget();
                return;
            }
            long total = conn.getContentLength();
            Object result;
            if (target == null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(conn.getInputStream(), out, total);
                result = new String(out.toByteArray(), "UTF-8");// 与 xUtils 一样按 UTF-8 解码响应
            } else {
                File file = new File(target);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                copy(conn.getInputStream(), new FileOutputStream(file), total);
                result = file;
            }
            if (!cancelled) {
                handler.obtainMessage(SUCCESS, result).sendToTarget();
            }
        } catch (IOException | RuntimeException e) {// 和 xUtils 一样，连接被取消断开等任何异常都算请求失败
            String msg = e.getMessage() != null ? e.getMessage() : e.toString();
            handler.obtainMessage(FAILURE, new Object[]{new HttpException(e), msg}).sendToTarget();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(Message msg) {
        if (cancelled) {
            return true;
        }
        switch (msg.what) {
            case START:
                callBack.onStart();
                break;
            case LOADING:
                long[] progress = (long[]) msg.obj;
                // isUploading is always false here because only response bytes are counted, while
                // xUtils 2 also reports request-body upload progress with isUploading set to true.
                callBack.onLoading(progress[0], progress[1], false);
                break;
            case SUCCESS:
                callBack.onSuccess(new ResponseInfo<T>((T) msg.obj));
                break;
            case FAILURE:
                Object[] failure = (Object[]) msg.obj;
                callBack.onFailure((HttpException) failure[0], (String) failure[1]);
                break;
        }
        return true;
    }

    /** 地址里的中文和空格按 UTF-8 百分号编码（天气查询的城市名直接拼在地址里） */
    private static String toAscii(String url) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes("UTF-8")) {
            if (b < 0 || b == ' ') {
                sb.append(String.format("%%%02X", b & 0xff));
            } else {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    /** 无文件参数时按 application/x-www-form-urlencoded(UTF-8) 发送，否则按 multipart/form-data 发送 */
    private void writeBody(HttpURLConnection conn) throws IOException {
        conn.setDoOutput(true);
        if (!params.hasFile()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < params.names.size(); i++) {
                if (i > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(params.names.get(i), "UTF-8"));
                Object value = params.values.get(i);
                if (value != null) {
                    sb.append('=').append(URLEncoder.encode((String) value, "UTF-8"));
                }
            }
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(sb.toString().getBytes("UTF-8"));
            out.close();
            return;
        }
        String boundary = "----xUtilsBoundary" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (int i = 0; i < params.names.size(); i++) {
            Object value = params.values.get(i);
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(params.names.get(i)).append('"');
            if (value instanceof File) {
                head.append("; filename=\"").append(((File) value).getName()).append("\"\r\n")
                        .append("Content-Type: application/octet-stream");
            }
            out.write(head.append("\r\n\r\n").toString().getBytes("UTF-8"));
            if (value instanceof File) {
                InputStream in = new FileInputStream((File) value);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
            } else if (value != null) {
                out.write(((String) value).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    /** 复制响应体，进度每变化 1% 报告一次 onLoading（总长未知时每块都报） */
    private void copy(InputStream in, OutputStream out, long total) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            long current = 0;
            long lastPercent = -1;
            int len;
            while (!cancelled && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                long percent = total > 0 ? current * 100 / total : current;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    handler.obtainMessage(LOADING, new long[]{total, current}).sendToTarget();
                }
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
