/*
 * Replacement for the two servers the app talks to, which can't be had here: the game's server
 * (user register, payment verify, images and pages under root_url + root_suffix) and the SDK's
 * server (device, open, event and migration posts; pop-up message rules). It runs on this machine
 * (root_url and logbase_base_url point at it), keeps in memory what it is sent, and answers from
 * that and from the data files beside it: apps.json (the SDK's applications and their secret keys),
 * message_rules.json (the pop-up rules) and images/ (the push pictures).
 *
 * The tests and the start command run it in their JVM; GET /_store shows what it holds.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * An HTTP server on the loopback interface that sends every request through one handler, which
 * routes by path and method, records accepted posts in memory by path, and answers from that
 * memory and from the files under dataDir. The register route gives each uuid a token, and the
 * payment route checks the help_token cookie against those tokens; device posts and rule requests
 * are checked against apps.json. received, clear and the /_store route read or reset the same
 * synchronized state, so callers can inspect it between requests. Nothing is served until start is
 * called.
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 18080;
    /** Seconds the message rules stay valid (Cache-Control: max-age). */
    static final int RULES_MAX_AGE = 1800;

    private final HttpServer server;
    private final Path dataDir;
    /** Everything posted, by path ("/device/event", ...; the game's "register" and "payment"). */
    private final Map<String, JsonArray> store = new LinkedHashMap<>();
    /**
     * Token per uuid, filled by register; payment accepts a cookie token only if it is one of
     * these values.
     */
    private final Map<String, String> tokensByUuid = new HashMap<>();
    /**
     * Receipt text to payment id. New ids are size + 1, so the first distinct receipt gets 1 and
     * the second gets 2; clear restarts the numbering.
     */
    private final Map<String, Integer> paymentIdsByReceipt = new HashMap<>();

    public StubServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        // Bound to the loopback address only, so other hosts cannot reach it; a backlog of 0
        // leaves the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // One context at the root hands every path to handle, which does its own routing.
        server.createContext("/", this::handle);
    }

    /** The data files in the source tree, found from the working directory (the project's root). */
    public static Path defaultDataDir() {
        // Resolved against the working directory; started from elsewhere, the reads in knownApp
        // and messageRules fail with an IOException.
        return Paths.get("stubs", "stubserver", "files").toAbsolutePath();
    }

    public static void main(String[] args) throws IOException {
        // A first argument, when given, must be an integer, or parseInt throws and the server
        // never starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new StubServer(port, defaultDataDir()).start();
        System.out.println("stub server on http://localhost:" + port + "/");
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    /** What was posted to a path, oldest first. */
    public synchronized JsonArray received(String path) {
        JsonArray list = store.get(path);
        // A path never posted to gives an empty array; the deep copy keeps callers from changing
        // the stored entries.
        return list == null ? new JsonArray() : list.deepCopy();
    }

    /**
     * Users registered before this become unknown to payment until they register again.
     */
    public synchronized void clear() {
        store.clear();
        tokensByUuid.clear();
        paymentIdsByReceipt.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            // endsWith lets any root_suffix prefix match; any method is accepted, and uuid and os
            // come from the query string.
            if (path.endsWith("/sp/api/user/register")) {
                send(exchange, 200, register(query.get("uuid"), query.get("os")));
            } else if (path.endsWith("/sp/api/payment/verify_android") && method.equals("POST")) {
                // The form is read from the request body, and the user's token from the Cookie
                // header.
                send(exchange, 200, payment(form(body(exchange)), cookies(exchange)));
            } else if (path.startsWith("/device") && method.equals("POST")) {
                JsonObject json = JsonParser.parseString(body(exchange)).getAsJsonObject();
                boolean known = knownApp(string(json, "applicationId"), string(json, "secretKey"));
                // Posts with an unknown application or a wrong key are answered 403 and not
                // recorded.
                if (known) {
                    record(path, json);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("status", known ? "ok" : "forbidden");
                send(exchange, known ? 200 : 403, answer);
            } else if (path.equals("/logpop/message_rules")) {
                messageRules(exchange, query);
            } else if (path.equals("/_store")) {
                JsonObject all = new JsonObject();
                synchronized (this) {
                    // Paths appear in the order of their first post, since store is a
                    // LinkedHashMap.
                    store.forEach(all::add);
                }
                send(exchange, 200, all);
            } else if (path.contains("/images/")) {
                Path file = dataDir.resolve("images").resolve(Paths.get(path).getFileName().toString());
                if (Files.isRegularFile(file)) {
                    send(exchange, 200, Files.readAllBytes(file), "image/png", null);
                } else {
                    send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain", null);
                }
            } else {
                // Any other path gets 200 with a page that echoes the path.
                String page = "<!DOCTYPE html><html><body><p>" + path + "</p></body></html>";
                send(exchange, 200, page.getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8", null);
            }
        } catch (JsonParseException | IllegalStateException e) {
            send(exchange, 400, ("bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8), "text/plain", null);
        } finally {
            // Runs in every case, including after a 304 that sent no body.
            exchange.close();
        }
    }

    /** Each uuid gets a token, the same one each time it registers. */
    private synchronized JsonObject register(String uuid, String os) {
        JsonObject result = new JsonObject();
        // A missing uuid still gets status 200, with success false, and nothing is recorded.
        if (uuid == null || uuid.isEmpty()) {
            result.addProperty("success", false);
            result.addProperty("message", "uuid is required");
            return result;
        }
        // The first token is kept, so a second register of the same uuid returns the same token;
        // each call is recorded, even with a different os.
        String token = tokensByUuid.computeIfAbsent(uuid, u -> UUID.randomUUID().toString());
        JsonObject registered = new JsonObject();
        registered.addProperty("uuid", uuid);
        registered.addProperty("os", os);
        registered.addProperty("token", token);
        record("register", registered);
        result.addProperty("success", true);
        result.addProperty("token", token);
        return result;
    }

    /**
     * A receipt from a registered user gets a payment id; the same receipt again gets the same id,
     * with success false. An unknown user or a receipt that is no JSON gets no payment id. Each post
     * is kept under "payment" with the payment id it got, if any.
     */
    private synchronized JsonObject payment(Map<String, String> form, Map<String, String> cookies) {
        String token = cookies.get("help_token");
        String receipt = form.get("receipt");
        JsonObject result = new JsonObject();
        result.addProperty("success", false);
        JsonObject payment = new JsonObject();
        payment.addProperty("receipt", receipt);
        payment.addProperty("signature", form.get("signature"));
        payment.addProperty("token", token);
        // Recorded before any check, so rejected attempts are listed too. The stored object is the
        // same one that gets paymentId added below, so the stored entry carries the id.
        record("payment", payment);
        if (token == null || !tokensByUuid.containsValue(token)) {
            result.addProperty("message", "unknown user");
            return result;
        }
        try {
            // A null receipt becomes "", which Gson parses to JSON null; getAsJsonObject then
            // throws, as it does for arrays, so both count as invalid.
            JsonParser.parseString(receipt == null ? "" : receipt).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            result.addProperty("message", "invalid receipt");
            return result;
        }
        Integer known = paymentIdsByReceipt.get(receipt);
        // Example: receipt A first gets 1 with success true, then B gets 2; A again finds 1, so
        // success is false, with "already verified" and paymentId 1. The key is the exact text, so
        // the same JSON with other spacing gets a new id.
        int paymentId = known != null ? known : paymentIdsByReceipt.size() + 1;
        paymentIdsByReceipt.put(receipt, paymentId);
        payment.addProperty("paymentId", paymentId);
        result.addProperty("success", known == null);
        if (known != null) {
            result.addProperty("message", "already verified");
        }
        result.addProperty("paymentId", paymentId);
        return result;
    }

    private void messageRules(HttpExchange exchange, Map<String, String> query) throws IOException {
        // Here the key comes from a header and the application id from the query, unlike device
        // posts, which carry both in their JSON body.
        String secretKey = exchange.getRequestHeaders().getFirst("X-Secret-Key");
        if (!knownApp(query.get("applicationId"), secretKey)) {
            send(exchange, 403, "forbidden".getBytes(StandardCharsets.UTF_8), "text/plain", null);
            return;
        }
        JsonObject asked = new JsonObject();
        // The query is recorded after the key check and before the ETag test, so requests answered
        // 304 are recorded too.
        query.forEach(asked::addProperty);
        record("/logpop/message_rules", asked);
        byte[] rules = Files.readAllBytes(dataDir.resolve("message_rules.json"));
        // The quoted first 16 hex digits of the file's SHA-256, so any edit to the rules file
        // changes the tag.
        String etag = "\"" + sha256(rules) + "\"";
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("ETag", etag);
        headers.put("Cache-Control", "max-age=" + RULES_MAX_AGE);
        // An exact string comparison: a weak W/ tag or a list of tags never matches and gets the
        // full 200. A length of -1 sends the 304 without a body.
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
            exchange.sendResponseHeaders(304, -1);
            return;
        }
        send(exchange, 200, rules, "application/json; charset=UTF-8", headers);
    }

    private boolean knownApp(String applicationId, String secretKey) throws IOException {
        // Read and parsed on every call, so edits apply without a restart; the file must be a JSON
        // object from application id to secret key.
        String apps = new String(Files.readAllBytes(dataDir.resolve("apps.json")), StandardCharsets.UTF_8);
        JsonElement key = applicationId == null ? null : JsonParser.parseString(apps).getAsJsonObject().get(applicationId);
        // A null id or key, or an id not in the file, gives false.
        return key != null && secretKey != null && secretKey.equals(key.getAsString());
    }

    private synchronized void record(String path, JsonObject json) {
        store.computeIfAbsent(path, p -> new JsonArray()).add(json);
    }

    private static String string(JsonObject json, String name) {
        JsonElement value = json.get(name);
        // A missing field and a JSON null both give null.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private static Map<String, String> cookies(HttpExchange exchange) {
        Map<String, String> cookies = new HashMap<>();
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.emptyList())) {
            for (String pair : header.split(";")) {
                // Split at the first '=' only, so values may contain '='; values are not
                // URL-decoded, and a later cookie with the same name wins.
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2) {
                    cookies.put(kv[0], kv[1]);
                }
            }
        }
        return cookies;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            // A pair without '=' maps to an empty string; URLDecoder turns '+' into a space; a
            // repeated name keeps its last value.
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length == 2 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, JsonObject json) throws IOException {
        send(exchange, status, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8", null);
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type, Map<String, String> headers)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (headers != null) {
            headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        }
        // The length must be sent before the body; for a zero-length body HttpServer switches to
        // chunked encoding.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String sha256(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            // Keeps the first 16 hex digits, 64 of the hash's 256 bits.
            return hex.substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
