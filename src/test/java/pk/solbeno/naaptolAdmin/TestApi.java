package pk.solbeno.naaptolAdmin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import pk.solbeno.naaptolAdmin.utils.Sessions;

/**
 * The test's side of the admin API: a server on 127.0.0.1, at the address the naaptol.api setting
 * names, that answers each endpoint with the JSON a test gives and keeps the form last posted.
 */
public final class TestApi {

    private static TestApi instance;

    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> requests = new ConcurrentHashMap<>();

    private TestApi() throws IOException {
        URI api = URI.create(System.getProperty("naaptol.api"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", api.getPort()), 0);
        server.createContext(api.getPath(), exchange -> {
            String path = exchange.getRequestURI().getPath();
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            requests.put(endpoint, form);
            byte[] body = answers.getOrDefault(endpoint, "{\"code\":404,\"message\":\"none\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The server, with no answers and no requests yet. */
    public static synchronized TestApi reset() throws IOException {
        if (instance == null) {
            instance = new TestApi();
        }
        instance.answers.clear();
        instance.requests.clear();
        return instance;
    }

    /** The server reset, with a signed-in session (user 1, role 1, token tok-1) stored in the prefs. */
    public static TestApi signedIn() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        Sessions.putPref("loggedin", "true", app);
        Sessions.putPref("user_id", "1", app);
        Sessions.putPref("role_id", "1", app);
        Sessions.putPref("token", "tok-1", app);
        return reset();
    }

    public TestApi answer(String endpoint, String json) {
        answers.put(endpoint, json.replace('\'', '"'));
        return this;
    }

    /** The form last posted to the endpoint, or null. */
    public Map<String, String> request(String endpoint) {
        return requests.get(endpoint);
    }

    /** Runs the main looper, as the app's host would, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
