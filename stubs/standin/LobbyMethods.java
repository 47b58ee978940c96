package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * The stand-in's lobby methods over the logged-in player (an entry of the seed's "Players"): its
 * FavoriteGames (unique ids, kept for the next login) and its Balances.
 */
final class LobbyMethods {

    private LobbyMethods() {
    }

    static void register(Map<String, CasinoServer.Method> methods) {
        methods.put("setFavorite", (c, a) -> setFavorite(c, a.get(0).getAsString(), a.get(1).getAsBoolean()));
        methods.put("getBalances", (c, a) -> balances(c));
    }

    /** Args [uniqueId, isFavorite]: adds the game to the player's favourites or removes it. */
    private static JsonObject setFavorite(CasinoServer.Connection connection, String uniqueId, boolean favorite) {
        JsonArray favorites = player(connection).getAsJsonArray("FavoriteGames");
        JsonPrimitive id = new JsonPrimitive(uniqueId);
        synchronized (favorites) {
            favorites.remove(id);
            if (favorite) {
                favorites.add(id);
            }
        }
        return new JsonObject();
    }

    private static JsonObject balances(CasinoServer.Connection connection) {
        JsonObject reply = new JsonObject();
        reply.add("Balances", player(connection).get("Balances").deepCopy());
        return reply;
    }

    private static JsonObject player(CasinoServer.Connection connection) {
        if (connection.player == null) {
            throw new CasinoServer.Failure(3, "Not logged in");
        }
        return connection.player;
    }
}
