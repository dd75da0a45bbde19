/*
 * sendGet and sendPost each open a connection with 10-second connect and read timeouts, hand it to
 * readBody, and always disconnect in finally. Any exception is logged with the url and becomes
 * null, and so does a non-2xx status, so callers see the same null for every kind of failure.
 * isNetworkConnected answers from the active NetworkInfo.
 */
package com.evterix.longding.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 同步的 GET / POST 请求（要在子线程里调用），失败时返回 null
 */
public class HttpUtils {

    /**
     * The value is in milliseconds and applies separately to connecting and to each read, so a
     * slow response can take more than 10 s in total.
     */
    private static final int TIMEOUT = 10000;

    public static String sendGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            return readBody(conn);
        } catch (Exception e) {
            Logger.e("GET 失败:" + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 以表单（application/x-www-form-urlencoded, UTF-8）提交参数，值为 null 时只发"参数名="
     */
    public static String sendPost(String url, List<NameValuePair> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            if (params != null) {
                // For example, phone "138 0" and a null note give "phone=138+0&note=", because
                // URLEncoder writes spaces as "+".
                for (NameValuePair pair : params) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
                    if (pair.getValue() != null) {
                        form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                    }
                }
            }
            // The body is encoded before connecting so its byte length is known.
            // setFixedLengthStreamingMode needs that count before the output stream opens, and the
            // bytes written must match it exactly; a Chinese character counts as 3 bytes.
            byte[] data = form.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            // Closing the stream completes the request body before readBody asks for the response
            // code.
            out.close();
            return readBody(conn);
        } catch (Exception e) {
            Logger.e("POST 失败:" + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // 成功（2xx）时返回内容，否则返回 null
    private static String readBody(HttpURLConnection conn) throws Exception {
        // getResponseCode waits for the status line; for a non-2xx status the body is never read.
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            Logger.e("请求失败，状态码:" + code);
            return null;
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        // Bytes are collected first and decoded once as UTF-8, so a multi-byte character split
        // across two 4096-byte reads still decodes correctly.
        return out.toString("UTF-8");
    }

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means there is no active network, and isConnected also rejects a network
        // that exists but is not yet connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
