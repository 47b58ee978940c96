package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The stand-in's menu-area methods and pages, over the seed's "Account" key: the EULA (Eula), the
 * cashier (Cashier: the page's Url and the fixed form fields) with its page, the player messages
 * (Messages, by username) and the update APK.
 */
final class MenuMethods {

    private MenuMethods() {
    }

    static void register(Map<String, CasinoServer.Method> methods, CasinoServer server) {
        methods.put("getStringTable", (c, a) -> stringTable(server));
        methods.put("getCashier", (c, a) -> cashier(server, c, a.get(0).getAsString()));
        methods.put("getMessages", (c, a) -> messages(server, c));
        methods.put("refreshMessages", (c, a) -> messages(server, c));
        methods.put("getMessage", (c, a) -> message(server, c, a.get(0).getAsInt()));
        methods.put("deleteMessage", (c, a) -> deleteMessage(server, c, a.get(0).getAsInt()));
    }

    private static JsonObject account(CasinoServer server) {
        return server.getState().getAsJsonObject("Account");
    }

    private static JsonObject stringTable(CasinoServer server) {
        JsonObject table = new JsonObject();
        table.add("EULA", account(server).get("Eula"));
        JsonObject reply = new JsonObject();
        reply.add("StringTable", table);
        return reply;
    }

    /** The logged-in player's cashier form for DEPOSIT or PAYOUT. */
    private static JsonObject cashier(CasinoServer server, CasinoServer.Connection connection, String type) {
        JsonObject player = loggedIn(connection);
        JsonObject seed = account(server).getAsJsonObject("Cashier");
        JsonObject settings = new JsonObject();
        settings.addProperty("Id", type.equals("DEPOSIT") ? 1 : 2);
        settings.addProperty("Name", type);
        settings.addProperty("Method", "POST");
        settings.add("Url", seed.get("Url"));
        settings.addProperty("Action", type);
        settings.add("Sportsbook", seed.get("Sportsbook"));
        settings.addProperty("SkinID", String.valueOf(player.get("SkinId").getAsInt()));
        settings.add("RedirectURL", seed.get("RedirectURL"));
        JsonObject reply = new JsonObject();
        reply.add("CashierSettings", settings);
        reply.addProperty("HashedPassword", sha256(player.get("Password").getAsString()));
        reply.add("RTGPID", player.get("PID"));
        reply.add("RTGLogin", player.get("Username"));
        reply.addProperty("CashierSessionID", connection.sessionId);
        reply.add("CasinoID", seed.get("CasinoID"));
        reply.addProperty("LanguageCode", "en");
        reply.addProperty("IsActionURLValid", true);
        return reply;
    }

    private static JsonArray playerMessages(CasinoServer server, CasinoServer.Connection connection) {
        JsonObject all = account(server).getAsJsonObject("Messages");
        String name = loggedIn(connection).get("Username").getAsString();
        if (!all.has(name)) {
            all.add(name, new JsonArray());
        }
        return all.getAsJsonArray(name);
    }

    /** The list, without the texts, which come one by one from getMessage. */
    private static JsonObject messages(CasinoServer server, CasinoServer.Connection connection) {
        JsonArray list = new JsonArray();
        for (JsonElement e : playerMessages(server, connection)) {
            JsonObject message = e.getAsJsonObject().deepCopy();
            message.remove("Text");
            list.add(message);
        }
        JsonObject reply = new JsonObject();
        reply.add("PlayerMessages", list);
        return reply;
    }

    /** One message with its text; fetching it marks it read. */
    private static JsonObject message(CasinoServer server, CasinoServer.Connection connection, int id) {
        for (JsonElement e : playerMessages(server, connection)) {
            JsonObject message = e.getAsJsonObject();
            if (message.get("Id").getAsInt() == id) {
                message.addProperty("IsRead", true);
                JsonArray list = new JsonArray();
                list.add(message.deepCopy());
                JsonObject reply = new JsonObject();
                reply.add("PlayerMessages", list);
                return reply;
            }
        }
        throw new CasinoServer.Failure(404, "No message " + id);
    }

    private static JsonObject deleteMessage(CasinoServer server, CasinoServer.Connection connection, int id) {
        for (Iterator<JsonElement> it = playerMessages(server, connection).iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get("Id").getAsInt() == id) {
                it.remove();
                return new JsonObject();
            }
        }
        throw new CasinoServer.Failure(404, "No message " + id);
    }

    private static JsonObject loggedIn(CasinoServer.Connection connection) {
        if (connection.player == null) {
            throw new CasinoServer.Failure(41, "Not logged in");
        }
        return connection.player;
    }

    // ---------------------------------------------------------------- HTTP

    /**
     * Serves the cashier page (POST Cashier.Url with the app's form), its confirmation (POST
     * Url/confirm: Action, RTG_PID, SessionID, Amount; moves the player's balance) and the APK.
     * Answers false for any other request.
     */
    static boolean serve(CasinoServer server, HttpExchange exchange, String verb, String path) throws IOException {
        if (verb.equals("GET") && path.equals("/signalrest/cdn/app.apk")) {
            // The update download answers with the same short fixed text under the Android package
            // content type, so the body is not an installable APK.
            send(exchange, 200, "application/vnd.android.package-archive", "stand-in apk".getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (!verb.equals("POST") || !path.startsWith("/signalrest/cashier")) {
            return false;
        }
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        CasinoServer.Connection connection = session(server, form.get("RTG_PID"), form.get("SessionID"));
        String html;
        if (connection == null) {
            html = "<h1>Session expired</h1>";
        } else if (path.equals("/signalrest/cashier/confirm")) {
            double amount = Double.parseDouble(form.get("Amount"));
            JsonObject balances = connection.player.getAsJsonObject("Balances");
            double change = form.get("Action").equals("DEPOSIT") ? amount : -Math.min(amount, balances.get("WithdrawableBalance").getAsDouble());
            balances.addProperty("Balance", balances.get("Balance").getAsDouble() + change);
            balances.addProperty("WithdrawableBalance", balances.get("WithdrawableBalance").getAsDouble() + change);
            html = "<h1>" + form.get("Action") + " done</h1><p>Balance: " + balances.get("Balance").getAsDouble() + "</p>";
        } else {
            html = "<h1>Cashier: " + form.get("Action") + "</h1><p>" + form.get("RTGLogin") + "</p>"
                    + "<form method=\"post\" action=\"" + path + "/confirm\">"
                    + hidden("Action", form.get("Action")) + hidden("RTG_PID", form.get("RTG_PID")) + hidden("SessionID", form.get("SessionID"))
                    + "<input name=\"Amount\" value=\"10\"><button type=\"submit\">OK</button></form>";
        }
        send(exchange, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** The connection logged in as the player with that PID and session id, or null. */
    private static CasinoServer.Connection session(CasinoServer server, String pid, String sessionId) {
        for (CasinoServer.Connection c : server.getConnections().values()) {
            if (c.player != null && c.player.get("PID").getAsString().equals(pid) && String.valueOf(c.sessionId).equals(sessionId)) {
                return c;
            }
        }
        return null;
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + value + "\">";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
