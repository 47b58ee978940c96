package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The stand-in's prefetch methods: getGameResources [gameUid] answers {"Resources":[{"Uri":…}]}
 * from the seed's GameResources lists (an unknown game has none).
 */
final class PrefetchMethods {

    private PrefetchMethods() {
    }

    static void register(Map<String, CasinoServer.Method> methods, CasinoServer server) {
        methods.put("getGameResources", (c, a) -> getGameResources(server.getState(), a.get(0).getAsString()));
    }

    private static JsonObject getGameResources(JsonObject state, String gameUid) {
        JsonArray resources = new JsonArray();
        JsonObject lists = state.getAsJsonObject("GameResources");
        if (lists != null && lists.has(gameUid)) {
            for (JsonElement uri : lists.getAsJsonArray(gameUid)) {
                JsonObject resource = new JsonObject();
                resource.add("Uri", uri);
                resources.add(resource);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("Resources", resources);
        return reply;
    }
}
