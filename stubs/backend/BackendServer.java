package backend;

import com.elrarel.app.AppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend: an HTTP server on 127.0.0.1 that serves AppConfig's login and
 * registration paths. Users live in memory. Each answer is {"is_success", "message", "data"}.
 */
public class BackendServer {
    private final HttpServer server;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> fcmTokens = new HashMap<>();

    private interface Handler {
        JSONObject answer(JSONObject request) throws JSONException;
    }

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve(AppConfig.registrationPath, this::register);
        serve(AppConfig.loginPath, this::login);
        server.start();
    }

    /**
     * The address to give AppConfig.apiUrl.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The fcmToken sent with the user's latest sign-in.
     */
    public synchronized String fcmTokenOf(String email) {
        return fcmTokens.get(email);
    }

    private void serve(String path, Handler handler) {
        server.createContext(path, exchange -> {
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reply(exchange, 200, handler.answer(new JSONObject(body)).toString());
            } catch (JSONException e) {
                reply(exchange, 400, e.getMessage());
            }
        });
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject register(JSONObject request) throws JSONException {
        String email = request.getString("email");
        if (users.containsKey(email)) {
            return answer(false, "This email is already registered", null);
        }
        JSONObject user = new JSONObject()
                .put("id", String.valueOf(users.size() + 1))
                .put("fullName", request.getString("fullname"))
                .put("email", email)
                .put("gender", request.getString("gender"))
                .put("isVerified", false);
        users.put(email, user);
        passwords.put(email, request.getString("password"));
        return answer(true, "Registration successful", user);
    }

    private synchronized JSONObject login(JSONObject request) throws JSONException {
        String email = request.getString("email");
        if (!users.containsKey(email) || !request.getString("password").equals(passwords.get(email))) {
            return answer(false, "Wrong email or password", null);
        }
        fcmTokens.put(email, request.optString("fcmToken"));
        return answer(true, "Login successful", users.get(email));
    }

    private static JSONObject answer(boolean success, String message, JSONObject data) throws JSONException {
        return new JSONObject().put("is_success", success).put("message", message).put("data", data);
    }
}
