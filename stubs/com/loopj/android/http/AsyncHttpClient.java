// Stand-in for loopj's AsyncHttpClient: get really sends the GET off the main thread and answers on
// the main thread with onSuccess (a 2xx status) or onFailure.
package com.loopj.android.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AsyncHttpClient {

    public void get(Context context, String url, AsyncHttpResponseHandler handler) {
        // Always answers on the main thread, whereas loopj answers on the Looper of the calling
        // thread.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int status = connection.getResponseCode();
                List<Header> headers = new ArrayList<>();
                for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                    if (field.getKey() != null) {
                        for (String value : field.getValue()) {
                            headers.add(new BasicHeader(field.getKey(), value));
                        }
                    }
                }
                Header[] headerArray = headers.toArray(new Header[0]);
                InputStream stream = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                byte[] body = stream == null ? new byte[0] : stream.readAllBytes();
                main.post(() -> {
                    if (status >= 200 && status < 300) {
                        handler.onSuccess(status, headerArray, body);
                    } else {
                        handler.onFailure(status, headerArray, body, new Exception("HTTP " + status));
                    }
                });
            } catch (Exception e) {
                main.post(() -> handler.onFailure(0, null, null, e));
            }
        }, "async-http").start();
    }
}
