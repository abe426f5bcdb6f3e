package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK's API server, which can't be had here: JDK HttpServer on loopback, at the
 * port of the app's quatetia_api_url. It keeps, per device, whether it is bound, verified and phone
 * verified, and its unread VIP count. Payment answers unpaid unless a test's own call sets paid.
 */
public class ApiServer {
    public static final String WORDS_MASK = "damn,ab,abcd";
    public static final Set<String> bound = ConcurrentHashMap.newKeySet();
    public static final Set<String> verified = ConcurrentHashMap.newKeySet();
    public static final Set<String> phoneVerified = ConcurrentHashMap.newKeySet();
    public static final Map<String, Integer> vipCount = new ConcurrentHashMap<>();
    /** The apis called, in order. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    /** Each post to cdn: its events. */
    public static final List<JSONArray> reports = new CopyOnWriteArrayList<>();
    public static volatile boolean paid = false;
    public static volatile String openMethod = "";
    public static volatile boolean emptyVerifyUrl = false;
    public static volatile boolean failVerify = false;
    private static HttpServer server;

    public static void start(String apiUrl) throws IOException {
        final URI uri = URI.create(apiUrl);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        server.createContext(uri.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange, uri.getPath());
                } catch (JSONException e) {
                    throw new IOException(e);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public static void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, String base) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        String api = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(read(exchange.getRequestBody())));
        String device = form.get("device_id");
        calls.add(api);
        int resultCode = 200;
        String message = "ok";
        JSONObject data = new JSONObject();
        switch (api) {
            case "init":
                data.put("isVnPhoneVerify", "1").put("words_mask", WORDS_MASK);
                break;
            case "login":
                data.put("bind", bound.contains(device));
                break;
            case "bind":
                bound.add(device);
                break;
            case "delete":
                bound.remove(device);
                message = "account deleted";
                break;
            case "verify":
            case "phone_verify":
                if (failVerify) {
                    send(exchange, 500, "server error");
                    return;
                }
                boolean phone = api.equals("phone_verify");
                String page = "http://" + exchange.getRequestHeaders().getFirst("Host") + base + "verify_page?type="
                        + (phone ? "phone" : "account") + "&device_id=" + device;
                data.put("is_verify", (phone ? phoneVerified : verified).contains(device) ? 1 : 0)
                        .put("verify_url", emptyVerifyUrl ? "" : page)
                        .put("open_method", openMethod);
                break;
            case "verify_page":
                ("phone".equals(form.get("type")) ? phoneVerified : verified).add(device);
                send(exchange, 200, "<html><body>Verified</body></html>");
                return;
            case "vip_message":
                data.put("count", vipCount.containsKey(device) ? vipCount.get(device) : 0);
                break;
            case "pay":
                if (!paid) {
                    resultCode = 402;
                    message = "unpaid: " + form.get("product_id");
                }
                break;
            case "translate":
                String content = form.get("content");
                if (content == null || content.isEmpty()) {
                    resultCode = 400;
                    message = "nothing to translate";
                } else {
                    data.put("text", "[" + form.get("from") + "->" + form.get("to") + "] " + content);
                }
                break;
            case "cdn":
                reports.add(new JSONArray(form.get("data")));
                break;
            default:
                resultCode = 404;
                message = "unknown api " + api;
        }
        send(exchange, 200, new JSONObject().put("resultCode", resultCode).put("message", message)
                .put("data", data).toString());
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (form == null || form.isEmpty()) return fields;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        return body.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
