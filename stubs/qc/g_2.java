// Stand-in for Ion's request builder under its shortened names: k with(context), a load(method, url),
// setHeader, e form-encoded body, b asJsonObject, j setCallback. The request is really sent, off the
// main thread, and the callback answers on the main thread with the error or the parsed JSON.
package qc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.google.gson.o_2;

import gc.e_2;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class g_2 {
    private String method = "GET";
    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String body;

    public static g_2 k(Context context) {
        return new g_2();
    }

    public g_2 a(String method, String url) {
        this.method = method;
        this.url = url;
        return this;
    }

    public g_2 setHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public g_2 e(Map<String, List<String>> form) {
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

    public g_2 b() {
        return this;
    }

    public void j(e_2<o_2> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Exception error = null;
            o_2 result = null;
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
                try (InputStream in = connection.getInputStream()) {
                    String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    result = new o_2(JsonParser.parseString(text).getAsJsonObject());
                }
            } catch (Exception e) {
                error = e;
            }
            Exception finalError = error;
            o_2 finalResult = result;
            main.post(() -> callback.a(finalError, finalResult));
        }, "ion-request").start();
    }
}
