package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stands in for the casino backend (the game's server at {@code <server>/signalrest/}) and its CDN,
 * for tests and the start command. Plain HTTP on 127.0.0.1:
 * <ul>
 * <li>POST /signalrest/connect: {"Names":[…],"Methods":[{hub,method,arguments}…]} opens a
 * connection and answers {"ConnectionId":"…","ReturnValues":[one entry per method]};</li>
 * <li>POST /signalrest/call?connectionId=…: [{hub,method,arguments}…] answers [entries…], or 404
 * when the connection is unknown;</li>
 * <li>GET /signalrest/cdn/configuration.json, /signalrest/cdn/pages/NAME (HTML),
 * /signalrest/cdn/images/NAME.png, and /games/… (the game page the app opens).</li>
 * </ul>
 * Every reply is computed from {@link #getState()} (the seed file, parsed, live: change it and the
 * next request sees it) and the request. Entries carry "HasErrors":false plus the model's fields;
 * a failing method answers {"HasErrors":true,"ErrorCode":n,"Message":"…"}, an unknown one
 * {"Error":"…"}. Methods are found by name in one table, {@link #methods}.
 */
public class CasinoServer {

    /** The host written in the seed's URLs; every reply has it replaced with {@link #getUrl()}. */
    public static final String SEED_HOST = "http://standin.invalid";
    /** For {@link #failWith}: close every connection unanswered, as an unreachable server. */
    public static final int DROP = -1;

    /** One server method: the caller's connection and the call's positional arguments in, the reply entry out. */
    public interface Method {
        JsonObject call(Connection connection, JsonArray args);
    }

    /** Thrown by a method to answer {"HasErrors":true,"ErrorCode":code,"Message":message}. */
    public static class Failure extends RuntimeException {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A client connection, opened by a connect batch. */
    public static class Connection {
        public final String id = UUID.randomUUID().toString();
        /** The skin chosen by getSkinHeader (an entry of state.Skins), or null. */
        public volatile JsonObject skin;
        /** The logged-in player (an entry of state.Players) and its session id, set by login. */
        public volatile JsonObject player;
        public volatile int sessionId;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final File seed;
    private final int requestedPort;
    /** The method table, by the names of ApiMethod: add a method here, in the constructor. */
    private final Map<String, Method> methods = new HashMap<>();
    /** Also serves the external login page, /external/… */
    private final UserMethods userMethods;
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private volatile JsonObject state;
    private volatile int failure;
    private volatile long latency;
    private HttpServer server;
    private int port;

    public CasinoServer(File seed) {
        this(seed, 0);
    }

    /** Port 0 takes any free port (kept across stop and start). */
    public CasinoServer(File seed, int port) {
        this.seed = seed;
        this.requestedPort = port;
        reset();
        methods.put("getSkins", (c, a) -> getSkins());
        methods.put("getSkinHeader", this::getSkinHeader);
        methods.put("getMenu", this::getMenu);
        methods.put("getLobbyComponents", (c, a) -> object("Components", state.get("LobbyComponents")));
        methods.put("getJackpots", (c, a) -> object("Jackpots", state.get("Jackpots")));
        methods.put("generateToken", this::generateToken);
        userMethods = UserMethods.addTo(methods, this);
        PrefetchMethods.register(methods, this);
        PromoMethods.register(methods, this);
        MenuMethods.register(methods, this);
        LobbyMethods.register(methods);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        CasinoServer server = new CasinoServer(new File(args.length > 1 ? args[1] : "stubs/standin/casino.json"), port);
        server.start();
        System.out.println("Stand-in casino server at " + server.getUrl() + "/signalrest/ (Ctrl-C stops it)");
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port != 0 ? port : requestedPort), 0);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** The live state, read on every request: Skins, Menu, Jackpots, LobbyComponents, Configuration, CdnPages, Players. */
    public JsonObject getState() {
        return state;
    }

    /** Reads the seed again, forgets connections and calls, and ends any failure. */
    public void reset() {
        try (Reader reader = new InputStreamReader(Files.newInputStream(seed.toPath()), StandardCharsets.UTF_8)) {
            state = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the seed " + seed, e);
        }
        connections.clear();
        calls.clear();
        failure = 0;
        latency = 0;
    }

    /** From now on answer every request with this HTTP status, or {@link #DROP} it; 0 answers normally again. */
    public void failWith(int status) {
        failure = status;
    }

    /** From now on answer each request this many milliseconds late, as a far server does. */
    public void setLatency(long millis) {
        latency = millis;
    }

    /** Open connections by id; remove one (or clear) to make its next call answer 404. */
    public Map<String, Connection> getConnections() {
        return connections;
    }

    /** The method names called so far, in order. */
    public List<String> getCalls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    // ---------------------------------------------------------------- methods

    private JsonObject getSkins() {
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("Skins")) {
            JsonObject skin = new JsonObject();
            for (String key : new String[]{"SkinId", "Language", "LanguageCultureName", "LanguageLocalized"}) {
                skin.add(key, e.getAsJsonObject().get(key));
            }
            list.add(skin);
        }
        return object("SkinsList", list);
    }

    private JsonObject getSkinHeader(Connection connection, JsonArray args) {
        int skinId = args.get(0).getAsInt();
        for (JsonElement e : state.getAsJsonArray("Skins")) {
            if (e.getAsJsonObject().get("SkinId").getAsInt() == skinId) {
                connection.skin = e.getAsJsonObject();
                return object("LocaleInfo", connection.skin.get("LocaleInfo"));
            }
        }
        throw new Failure(1, "Unknown skin " + skinId);
    }

    /** The menu (Categories with their GameIDs, Games) once the connection has a skin. */
    private JsonObject getMenu(Connection connection, JsonArray args) {
        if (connection.skin == null) {
            throw new Failure(2, "No skin chosen on this connection");
        }
        return state.getAsJsonObject("Menu").deepCopy();
    }

    /** Args [sessionId, pid]: a fresh token for the connection's logged-in player, else an empty one. */
    private JsonObject generateToken(Connection connection, JsonArray args) {
        JsonObject player = connection.player;
        boolean valid = player != null && connection.sessionId == args.get(0).getAsInt()
                && player.get("PID").getAsString().equals(args.get(1).getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("Token", valid ? UUID.randomUUID().toString() : "");
        return reply;
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value == null ? null : value.deepCopy());
        return o;
    }

    /** Runs one {hub, method, arguments} on a connection and gives its reply entry. */
    private JsonObject run(Connection connection, JsonObject call) {
        String name = call.get("method").getAsString();
        calls.add(name);
        Method method = methods.get(name);
        if (method == null) {
            return object("Error", gson.toJsonTree("Unknown method " + name));
        }
        JsonObject reply;
        try {
            JsonArray args = call.has("arguments") ? call.getAsJsonArray("arguments") : new JsonArray();
            reply = method.call(connection, args);
        } catch (Failure f) {
            reply = new JsonObject();
            reply.addProperty("HasErrors", true);
            reply.addProperty("ErrorCode", f.code);
            reply.addProperty("Message", f.getMessage());
            return reply;
        } catch (RuntimeException e) {
            return object("Error", gson.toJsonTree(name + ": " + e));
        }
        if (!reply.has("HasErrors") && !reply.has("Error")) {
            reply.addProperty("HasErrors", false);
        }
        return reply;
    }

    private JsonArray runAll(Connection connection, JsonArray calls) {
        JsonArray replies = new JsonArray();
        for (JsonElement call : calls) {
            replies.add(run(connection, call.getAsJsonObject()));
        }
        return replies;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Thread.sleep(latency);
            if (failure == DROP) {
                return; // closing with no answer drops the connection
            }
            if (failure != 0) {
                send(exchange, failure, "text/plain", new byte[0]);
                return;
            }
            String path = exchange.getRequestURI().getPath();
            String verb = exchange.getRequestMethod();
            if (verb.equals("POST") && path.equals("/signalrest/connect")) {
                JsonObject batch = JsonParser.parseString(body(exchange)).getAsJsonObject();
                Connection connection = new Connection();
                connections.put(connection.id, connection);
                JsonObject reply = new JsonObject();
                reply.addProperty("ConnectionId", connection.id);
                reply.add("ReturnValues", runAll(connection, batch.getAsJsonArray("Methods")));
                sendJson(exchange, reply);
            } else if (verb.equals("POST") && path.equals("/signalrest/call")) {
                Connection connection = connections.get(String.valueOf(query(exchange.getRequestURI(), "connectionId")));
                if (connection == null) {
                    send(exchange, 404, "text/plain", "Unknown connection".getBytes(StandardCharsets.UTF_8));
                } else {
                    sendJson(exchange, runAll(connection, JsonParser.parseString(body(exchange)).getAsJsonArray()));
                }
            } else if (verb.equals("GET") && path.equals("/signalrest/cdn/configuration.json")) {
                sendJson(exchange, state.get("Configuration"));
            } else if (verb.equals("GET") && path.startsWith("/signalrest/cdn/pages/")
                    && state.getAsJsonObject("CdnPages").has(path.substring(22))) {
                sendHtml(exchange, path.substring(22), state.getAsJsonObject("CdnPages").get(path.substring(22)).getAsString());
            } else if (verb.equals("GET") && path.startsWith("/signalrest/cdn/images/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", image(path));
            } else if (verb.equals("GET") && path.startsWith("/external/")) {
                userMethods.serveExternalPage(exchange);
            } else if (verb.equals("GET") && path.startsWith("/games/")) {
                sendHtml(exchange, "Game", "<h1>" + gameName(exchange.getRequestURI()) + "</h1><p>The stand-in game page.</p>");
            } else if (MenuMethods.serve(this, exchange, verb, path)) {
                return;
            } else {
                send(exchange, 404, "text/plain", ("No stand-in for " + verb + " " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private String gameName(URI uri) {
        String game = query(uri, "game");
        for (JsonElement e : state.getAsJsonObject("Menu").getAsJsonArray("Games")) {
            if (String.valueOf(e.getAsJsonObject().get("GameId").getAsInt()).equals(game)) {
                return e.getAsJsonObject().get("Name").getAsString();
            }
        }
        return "Unknown game " + game;
    }

    /** A solid 64×64 square whose colour follows the file name. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(0x404040 | (path.hashCode() & 0xBFBFBF));
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String query(URI uri, String name) {
        String query = uri.getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        String text = gson.toJson(json).replace(SEED_HOST, getUrl());
        send(exchange, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private void sendHtml(HttpExchange exchange, String title, String body) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body.replace(SEED_HOST, getUrl()) + "</body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
