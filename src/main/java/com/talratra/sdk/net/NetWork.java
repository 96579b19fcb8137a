/*
 * Runs form requests on a three-thread pool and gives each result to its listener on the main
 * thread. request adds a Call to PENDING before queuing the work, and the worker builds and sends
 * the HTTP request through execute. The main-thread callback fires only if that Call is still
 * pending. cancelRequest removes Calls by listener or by its Activity, so a cancelled request
 * still runs but its result is dropped. Failures inside execute are caught and returned as a
 * ResponseInfo with isOk false.
 */
package com.talratra.sdk.net;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络请求：表单请求在后台线程执行，结果在主线程交给 NetWorkListener
 */
public final class NetWork {

    /**
     * Shared by all requests; at most three run at once and the rest wait in the pool's queue.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    private static final NetConfig CONFIG = new NetConfig();
    /** 还未回调的请求 */
    private static final List<Call> PENDING = new ArrayList<>();
    /** URL 中的非ASCII字符 */
    private static final Pattern NON_ASCII = Pattern.compile("[^\\x00-\\x7f]+");
    private static Application application;

    private NetWork() {

    }

    public static void init(Application app) {
        application = app;
    }

    public static NetConfig config() {
        return CONFIG;
    }

    /**
     * @param tag 请求标记（设备号、token，可为null），不影响请求
     */
    public static void request(final NetWorkListener listener, final String url, final Map<String, String> params, String tag) {
        // The Call is built on the caller's thread, which also reads a Fragment's Activity at this
        // moment.
        final Call call = new Call(listener);
        synchronized (PENDING) {
            PENDING.add(call);
        }
        // The method is read now, so a later config change does not affect a request already
        // queued.
        final NetConfig.RequestMethod method = CONFIG.requestMethod;
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final ResponseInfo info = execute(method, url, params);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        boolean pending;
                        synchronized (PENDING) {
                            // remove returns false if cancelRequest already dropped the call, so a
                            // cancelled listener is not called. Removing here also keeps PENDING
                            // from growing.
                            pending = PENDING.remove(call);
                        }
                        if (pending && listener != null) listener.onResponse(info);
                    }
                });
            }
        });
    }

    /**
     * 丢弃 owner（回调对象或它所在的Activity）还未回调的请求
     */
    public static void cancelRequest(Object owner) {
        if (owner == null) return;
        synchronized (PENDING) {
            Iterator<Call> it = PENDING.iterator();
            while (it.hasNext()) {
                Call call = it.next();
                // Compared by identity: a listener matches itself, and an Activity matches every
                // call whose listener was it or a Fragment attached to it at request time.
                if (owner == call.listener || owner == call.context) it.remove();
            }
        }
    }

    private static ResponseInfo execute(NetConfig.RequestMethod method, String url, Map<String, String> params) {
        ResponseInfo info = new ResponseInfo();
        info.url = url;
        info.params = params;
        // content starts empty, so a failed request yields an empty string, not null.
        info.content = "";
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (form.length() > 0) form.append('&');
                    // Null values are sent empty: {a=null} becomes a=.
                    String value = e.getValue() == null ? "" : e.getValue();
                    // URLEncoder uses form encoding, so a space becomes '+'; for example, "a b"
                    // becomes a+b.
                    form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
                }
            }
            String target = NetConfig.resolveUrl(url);
            boolean post = method == NetConfig.RequestMethod.POST;
            // For GET the form is added to the query, joined with '&' when the URL already
            // contains '?'.
            if (!post && form.length() > 0) target += (target.indexOf('?') < 0 ? "?" : "&") + form;
            // 像HTTP客户端那样发送：非ASCII字符按UTF-8编码，已编码的不变
            Matcher raw = NON_ASCII.matcher(target);
            StringBuffer encoded = new StringBuffer();
            while (raw.find()) raw.appendReplacement(encoded, URLEncoder.encode(raw.group(), "UTF-8"));
            raw.appendTail(encoded);
            conn = (HttpURLConnection) new URL(encoded.toString()).openConnection();
            // Connecting may take up to 15 s and reading up to 30 s; passing either limit throws
            // and lands in the catch below.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Codes of 400 and above are read from the error stream, which can be null, so an
            // error reply's body still reaches content when there is one.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) info.content = read(in);
            // Only 2xx counts as success; other codes keep the body in content and set errorInfo
            // such as HTTP 404.
            info.isOk = code >= 200 && code < 300;
            if (!info.isOk) info.error.errorInfo = "HTTP " + code;
        } catch (Exception e) {
            info.isOk = false;
            // Any failure, such as a malformed URL or a timeout, ends here with the exception's
            // text as errorInfo.
            info.error.errorInfo = e.toString();
        } finally {
            // Disconnecting in finally releases the connection whether the request succeeded or
            // failed.
            if (conn != null) conn.disconnect();
        }
        return info;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        in.close();
        // The body is decoded as UTF-8 whatever charset the response declares.
        return out.toString("UTF-8");
    }

    private static class Call {
        final NetWorkListener listener;
        /** 回调对象所在的 Context：Activity 自身，或 Fragment 的 Activity */
        final Context context;

        Call(NetWorkListener listener) {
            this.listener = listener;
            // Only a listener that is a Context or a support Fragment gets a context. getActivity
            // returns null for a Fragment that is not attached, and then only the listener itself
            // matches in cancelRequest.
            if (listener instanceof Context) context = (Context) listener;
            else if (listener instanceof Fragment) context = ((Fragment) listener).getActivity();
            else context = null;
        }
    }
}
