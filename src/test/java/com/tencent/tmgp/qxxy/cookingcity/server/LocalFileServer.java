/*
 * Lets download code be tested against real sockets. A test puts byte arrays, points the code at
 * base() plus a path, calls waitFor while the work runs, then checks requests(). Requests are
 * handled on a server thread, so state shared with the test thread is kept thread-aware.
 */
package com.tencent.tmgp.qxxy.cookingcity.server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * A file server on 127.0.0.1 for tests: answers GET with Content-Length, a Range "bytes=N-" with
 * 206 (416 past the end), an unknown path with 404, and notes each request as "path" or
 * "path bytes=N-". With ignoreRange set it answers every GET with 200 and the whole file.
 */
public final class LocalFileServer implements AutoCloseable {

    private final HttpServer server;

    /**
     * Keyed by the request path with its leading slash, such as "/a.bin". The test thread writes
     * it and the handler thread reads it, hence a concurrent map.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /**
     * Guarded by this. answer appends under the lock and requests() copies under it, so callers
     * get a snapshot they can iterate.
     */
    private final List<String> requests = new ArrayList<>();

    /**
     * Volatile because the test sets it while the handler thread reads it on each request.
     */
    public volatile boolean ignoreRange;

    public LocalFileServer() throws IOException {
        // Port 0 lets the system pick a free port, which base() reads back. A backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** http://127.0.0.1:port, no trailing slash. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void put(String path, byte[] body) {
        files.put(path, body);
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** n bytes that differ from position to position. */
    public static byte[] bytes(int n) {
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The i/256 term shifts each 256-byte block by one. For example, byte 0 is 0 and byte
            // 256 is 7937 mod 256 = 1, so data read from a wrong offset does not match.
            out[i] = (byte) (i * 31 + i / 256);
        }
        return out;
    }

    /** Idles the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        // The condition is checked before idling, so one that already holds returns at once. The
        // sleep gives background threads time between idles.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        synchronized (this) {
            // The request is noted before any check, so 404 and 416 requests also appear. The
            // Range header is kept raw, as in "/a.bin bytes=5-".
            requests.add(range == null ? path : path + " " + range);
        }
        range = ignoreRange ? null : range;
        byte[] body = files.get(path);
        // "bytes=" is 6 characters, so "bytes=100-" gives a start of 100. Only the start is read.
        int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.indexOf('-')));
        // For a 10-byte file, a request from 10 gets 416. An empty file gets 416 even with no
        // Range, since a start of 0 is not below a length of 0.
        if (body == null || from >= body.length) {
            exchange.sendResponseHeaders(body == null ? 404 : 416, -1);
            exchange.close();
            return;
        }
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        // The length is always positive here, which sends a Content-Length header; a length of 0
        // would make HttpServer use chunked encoding.
        exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body, from, body.length - from);
        }
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }
}
