package com.ixnonor.crafts;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A server on this machine for the screens and workers that fetch: it answers every path with the
 * body given for it (404 for the others) and keeps the paths and queries asked for.
 */
public final class LocalServer implements AutoCloseable {
    /**
     * Filled on the server's thread, one entry per request, path plus any query.
     */
    public final List<String> requests = new ArrayList<>();
    private final HttpServer server;

    public LocalServer(int port, String path, byte[] body) throws Exception {
        // Port 0 lets the system choose a free port; url reads back the one actually bound. A
        // backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            // Matches the path alone, so a query on the request doesn't stop the body being
            // served.
            boolean found = exchange.getRequestURI().getPath().equals(path);
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // Stops at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    public static byte[] png() {
        // An 8×8 red image encoded as PNG, small but decodable as a real picture.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds, for what answers from another thread. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries for up to 100 × 50 ms, about five seconds, idling the main looper each round so
        // results posted from another thread get delivered.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("Timed out");
        }
    }
}
