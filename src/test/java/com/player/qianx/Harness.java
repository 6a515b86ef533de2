package com.player.qianx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.LoginActivity;
import com.orhanobut.hawk.Hawk;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Test helpers: a local HTTP server, starting the app as the launcher does, waiting, keys. */
public final class Harness {
    /** Paths served by {@link #server}; a missing path answers 404. */
    public static final Map<String, String> files = new ConcurrentHashMap<>();
    /** The request headers seen, one "path User-Agent" line a request. */
    public static final List<String> requests = new ArrayList<>();
    public static HttpServer server;

    private Harness() {
    }

    /** Starts (once per test JVM) a server on 127.0.0.1 and returns its base url. */
    public static synchronized String serve() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().toString();
                synchronized (requests) {
                    requests.add(path + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
                }
                String body = files.get(path);
                byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
        }
        files.clear();
        synchronized (requests) {
            requests.clear();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Runs the main looper until the condition holds, for up to 8 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Lets the main looper run for the given time, posted delays included. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /**
     * Starts the launcher with the storage permissions granted and the list url saved, and returns
     * the LivePlayActivity it opens once the list has loaded.
     */
    public static LivePlayActivity start(String listUrl) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(LoginActivity.STORAGE_PERMISSIONS);
        if (listUrl != null) {
            Hawk.put("live_url", listUrl);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        LivePlayActivity activity = Robolectric.buildActivity(LivePlayActivity.class, next).setup().get();
        if (listUrl != null) {
            waitFor(() -> !activity.channelGroups.isEmpty());
        }
        return activity;
    }

    /** Sends a key down and up to a view (a popup's root, or the activity's window). */
    public static void key(View target, int keyCode) {
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
