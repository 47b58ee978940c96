package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The player methods of the stand-in server: login (full and token), logout, session check,
 * account info, cashier data, password reset, the account fields and currencies of sign-up, and
 * register. Players live in state.Players; a login binds one to the connection. It also serves
 * the casino's external login page ({@link #serveExternalPage}).
 */
final class UserMethods {

    static final int WRONG_LOGIN = 101;
    static final int UNKNOWN_PLAYER = 102;
    static final int USERNAME_TAKEN = 103;

    private final CasinoServer server;
    private final AtomicInteger sessionIds = new AtomicInteger(5000);
    private final AtomicInteger playerIds = new AtomicInteger(2000);

    private UserMethods(CasinoServer server) {
        this.server = server;
    }

    static UserMethods addTo(Map<String, CasinoServer.Method> methods, CasinoServer server) {
        UserMethods user = new UserMethods(server);
        methods.put("login", (c, a) -> user.login(c, a.get(0).getAsString(), a.get(1).getAsString()));
        methods.put("silentLogin", user::silentLogin);
        methods.put("logout", user::logout);
        methods.put("checkSession", user::checkSession);
        methods.put("getAccountInfo", user::getAccountInfo);
        methods.put("getCashier", user::getCashier);
        methods.put("requestPassword", user::requestPassword);
        methods.put("getAccountFields", (c, a) -> server.getState().getAsJsonObject("AccountFields").deepCopy());
        methods.put("getCurrencies", user::getCurrencies);
        methods.put("register", user::register);
        return user;
    }

    private JsonObject player(String username) {
        for (JsonElement e : server.getState().getAsJsonArray("Players")) {
            if (e.getAsJsonObject().get("Username").getAsString().equalsIgnoreCase(username)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject login(CasinoServer.Connection connection, String username, String password) {
        JsonObject player = player(username);
        if (player == null || !player.get("Password").getAsString().equals(password)) {
            throw new CasinoServer.Failure(WRONG_LOGIN, "Invalid username or password");
        }
        return startSession(connection, player);
    }

    /** Args [username, token]: the token the external login page gave this player. */
    private JsonObject silentLogin(CasinoServer.Connection connection, JsonArray args) {
        JsonObject player = player(args.get(0).getAsString());
        if (player == null || !player.has("LoginToken") || !player.get("LoginToken").getAsString().equals(args.get(1).getAsString())) {
            throw new CasinoServer.Failure(WRONG_LOGIN, "Invalid login token");
        }
        player.remove("LoginToken");
        return startSession(connection, player);
    }

    private JsonObject startSession(CasinoServer.Connection connection, JsonObject player) {
        connection.player = player;
        connection.sessionId = sessionIds.incrementAndGet();
        JsonObject skin = connection.skin != null ? connection.skin
                : server.getState().getAsJsonArray("Skins").get(0).getAsJsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("SessionID", connection.sessionId);
        data.addProperty("PID", player.get("PID").getAsString());
        data.add("LocaleInfo", skin.get("LocaleInfo").deepCopy());
        data.add("FavoriteGames", player.get("FavoriteGames").deepCopy());
        data.add("LanguageCultureName", skin.get("LanguageCultureName"));
        data.add("Balances", player.get("Balances").deepCopy());
        return data;
    }

    private JsonObject logout(CasinoServer.Connection connection, JsonArray args) {
        connection.player = null;
        connection.sessionId = 0;
        return new JsonObject();
    }

    /** Args [sessionId, pid]: valid while this connection holds that player's session. */
    private JsonObject checkSession(CasinoServer.Connection connection, JsonArray args) {
        JsonObject player = connection.player;
        JsonObject reply = new JsonObject();
        reply.addProperty("SessionValid", player != null && connection.sessionId == args.get(0).getAsInt()
                && player.get("PID").getAsString().equals(args.get(1).getAsString()));
        return reply;
    }

    private JsonObject loggedIn(CasinoServer.Connection connection) {
        if (connection.player == null) {
            throw new CasinoServer.Failure(UNKNOWN_PLAYER, "Not logged in");
        }
        return connection.player;
    }

    private JsonObject getAccountInfo(CasinoServer.Connection connection, JsonArray args) {
        JsonObject player = loggedIn(connection);
        JsonObject info = new JsonObject();
        info.add("Username", player.get("Username"));
        info.add("Email", player.get("Email"));
        return info;
    }

    /** Args [DEPOSIT|PAYOUT]: the cashier page and the post data that opens it for this player. */
    private JsonObject getCashier(CasinoServer.Connection connection, JsonArray args) {
        JsonObject player = loggedIn(connection);
        String type = args.get(0).getAsString();
        JsonObject settings = new JsonObject();
        settings.addProperty("Id", type.equals("DEPOSIT") ? 1 : 2);
        settings.addProperty("Name", type);
        settings.addProperty("Method", "POST");
        settings.addProperty("Url", CasinoServer.SEED_HOST + "/signalrest/cdn/pages/cashier.html");
        settings.addProperty("Action", type.equals("DEPOSIT") ? "deposit" : "withdraw");
        settings.addProperty("Sportsbook", "0");
        settings.addProperty("SkinID", connection.skin != null ? connection.skin.get("SkinId").getAsInt() : 1);
        settings.addProperty("RedirectURL", CasinoServer.SEED_HOST + "/signalrest/cdn/pages/cashier.html");
        JsonObject data = new JsonObject();
        data.add("CashierSettings", settings);
        data.addProperty("HashedPassword", Integer.toHexString(player.get("Password").getAsString().hashCode()));
        data.add("RTGPID", player.get("PID"));
        data.add("RTGLogin", player.get("Username"));
        data.addProperty("CashierSessionID", connection.sessionId);
        data.addProperty("CasinoID", 1);
        data.add("LanguageCode", connection.skin != null ? connection.skin.get("LanguageCultureName") : new com.google.gson.JsonPrimitive("en-US"));
        data.addProperty("IsActionURLValid", true);
        return data;
    }

    /** Args [username, email]: both must name the same player; the reset is counted on it. */
    private JsonObject requestPassword(CasinoServer.Connection connection, JsonArray args) {
        JsonObject player = player(args.get(0).getAsString());
        if (player == null || !player.has("Email") || !player.get("Email").getAsString().equalsIgnoreCase(args.get(1).getAsString())) {
            throw new CasinoServer.Failure(UNKNOWN_PLAYER, "No player with this username and e-mail address");
        }
        player.addProperty("PasswordResets", player.has("PasswordResets") ? player.get("PasswordResets").getAsInt() + 1 : 1);
        return new JsonObject();
    }

    private JsonObject getCurrencies(CasinoServer.Connection connection, JsonArray args) {
        JsonObject list = new JsonObject();
        list.add("Currencies", server.getState().getAsJsonObject("AccountFields").get("Currencies").deepCopy());
        JsonObject reply = new JsonObject();
        reply.add("CurrenciesData", list);
        return reply;
    }

    /** Args [RegistrationDetails]: a new player who can log in at once. */
    private JsonObject register(CasinoServer.Connection connection, JsonArray args) {
        JsonObject details = args.get(0).getAsJsonObject();
        String username = details.get("Username").getAsString();
        if (player(username) != null) {
            throw new CasinoServer.Failure(USERNAME_TAKEN, "The username " + username + " is taken");
        }
        JsonObject balances = new JsonObject();
        for (String key : new String[]{"Balance", "BonusBalance", "CompPoints", "PlaythroughBalance", "WithdrawableBalance"}) {
            balances.addProperty(key, 0);
        }
        JsonObject player = new JsonObject();
        player.addProperty("Username", username);
        player.add("Password", details.get("Password"));
        player.addProperty("PID", "P" + playerIds.incrementAndGet());
        player.add("SkinId", (connection.skin != null ? connection.skin
                : server.getState().getAsJsonArray("Skins").get(0).getAsJsonObject()).get("SkinId"));
        player.add("Email", details.get("Email"));
        player.add("FavoriteGames", new JsonArray());
        player.add("Balances", balances);
        player.add("Details", details);
        server.getState().getAsJsonArray("Players").add(player);
        return new JsonObject();
    }

    /**
     * GET /external/login shows a login form; GET /external/submit?username=…&password=… with a good
     * pair gives the player a one-time token and redirects as state.LobbyComponents.LoginForm's
     * Value says: redirectUrl?usernameParam=u&tokenParam=t (a wrong pair shows the form again).
     */
    void serveExternalPage(HttpExchange exchange) throws IOException {
        String[] value = server.getState().getAsJsonObject("LobbyComponents").getAsJsonObject("LoginForm")
                .get("Value").getAsString().split("\\|");
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        String error = "";
        if (exchange.getRequestURI().getPath().equals("/external/submit")) {
            JsonObject player = player(String.valueOf(query.get("username")));
            if (player != null && player.get("Password").getAsString().equals(query.get("password"))) {
                String token = UUID.randomUUID().toString();
                player.addProperty("LoginToken", token);
                exchange.getResponseHeaders().set("Location", value[0] + "?" + value[1] + "="
                        + URLEncoder.encode(player.get("Username").getAsString(), StandardCharsets.UTF_8)
                        + "&" + value[2] + "=" + token);
                exchange.sendResponseHeaders(302, -1);
                return;
            }
            error = "<p>Invalid username or password</p>";
        }
        String close = value.length > 3 ? "<p><a href=\"" + value[3] + "\">Close</a></p>" : "";
        byte[] html = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Log in</title></head><body>"
                + "<h1>Log in</h1>" + error + "<form action=\"/external/submit\" method=\"get\">"
                + "<input name=\"username\" placeholder=\"Username\"><input name=\"password\" type=\"password\" placeholder=\"Password\">"
                + "<button type=\"submit\">Log in</button></form>" + close + "</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, html.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(html);
        }
    }
}
