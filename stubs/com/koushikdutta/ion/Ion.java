// Stand-in for Ion: with(context) starts a request, which load(method, url), setHeader,
// setBodyParameters (a form-encoded body), asJsonObject and setCallback build and send. The request is
// really sent, off the main thread, and the callback answers on the main thread with the error or the
// parsed JSON.
package com.koushikdutta.ion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Ion {
    private String method = "GET";
    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String body;

    public static Ion with(Context context) {
        return new Ion();
    }

    public Ion load(String method, String url) {
        this.method = method;
        this.url = url;
        return this;
    }

    public Ion setHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public Ion setBodyParameters(Map<String, List<String>> form) {
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, List<String>> field : form.entrySet()) {
            for (String value : field.getValue()) {
                if (encoded.length() > 0) {
                    encoded.append('&');
                }
                encoded.append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
            }
        }
        body = encoded.toString();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return this;
    }

    public Ion asJsonObject() {
        return this;
    }

    public void setCallback(FutureCallback<JsonObject> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Exception error = null;
            JsonObject result = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                headers.forEach(connection::setRequestProperty);
                if (body != null) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                // A 4xx or 5xx status makes getInputStream throw, so the callback gets that error
                // and no JSON, whereas Ion parses whatever body comes back.
                try (InputStream in = connection.getInputStream()) {
                    String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    result = JsonParser.parseString(text).getAsJsonObject();
                }
            } catch (Exception e) {
                error = e;
            }
            Exception finalError = error;
            JsonObject finalResult = result;
            main.post(() -> callback.onCompleted(finalError, finalResult));
        }, "ion-request").start();
    }
}
