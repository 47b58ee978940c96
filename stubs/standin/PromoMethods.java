package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * The stand-in's promotion and coupon methods, over the seed's "Promo" key: Promotions (everyone's
 * banners), Coupons (the catalogue) and Players (by username: Read banner ids, offered Coupons ids,
 * and the Active coupon with its free-spin progress).
 */
final class PromoMethods {

    private PromoMethods() {
    }

    static void register(Map<String, CasinoServer.Method> methods, CasinoServer server) {
        methods.put("getPromotionStatus", (c, a) -> promotionStatus(server, c));
        methods.put("markPromotionRead", (c, a) -> markRead(server, c, a.get(0).getAsInt()));
        methods.put("getCoupons", (c, a) -> coupons(server, c));
        methods.put("redeemCoupon", (c, a) -> redeem(server, c, a.get(0).isJsonNull() ? null : a.get(0).getAsString(), a.get(1).getAsInt()));
        methods.put("discardCoupon", (c, a) -> discard(server, c, a.get(0).getAsInt()));
    }

    /** Every banner, read as the logged-in player marked it; a guest's are all unread. */
    private static JsonObject promotionStatus(CasinoServer server, CasinoServer.Connection connection) {
        JsonObject promo = server.getState().getAsJsonObject("Promo");
        JsonArray read = connection.player == null ? new JsonArray() : player(server, connection).getAsJsonArray("Read");
        JsonArray list = new JsonArray();
        for (JsonElement e : promo.getAsJsonArray("Promotions")) {
            JsonObject banner = e.getAsJsonObject().deepCopy();
            banner.addProperty("Read", read.contains(banner.get("BannerID")));
            list.add(banner);
        }
        JsonObject info = new JsonObject();
        info.add("Promotions", list);
        JsonObject reply = new JsonObject();
        reply.add("PromotionsInfo", info);
        return reply;
    }

    private static JsonObject markRead(CasinoServer server, CasinoServer.Connection connection, int bannerId) {
        JsonArray read = loggedIn(server, connection).getAsJsonArray("Read");
        if (!read.contains(new JsonPrimitive(bannerId))) {
            read.add(bannerId);
        }
        return new JsonObject();
    }

    /** The player's offered coupons and, when one is active, its info and free-spin progress. */
    private static JsonObject coupons(CasinoServer server, CasinoServer.Connection connection) {
        JsonObject player = loggedIn(server, connection);
        JsonArray offered = new JsonArray();
        for (JsonElement id : player.getAsJsonArray("Coupons")) {
            JsonObject coupon = coupon(server, id.getAsInt());
            JsonObject shown = new JsonObject();
            for (String key : new String[]{"CouponId", "Title", "Description", "CouponCode", "IsCodePublished", "TermsAndConditionsUrl"}) {
                shown.add(key, coupon.get(key));
            }
            offered.add(shown);
        }
        JsonObject reply = new JsonObject();
        reply.add("Coupons", offered);
        JsonObject active = player.getAsJsonObject("Active");
        if (active != null) {
            JsonObject coupon = coupon(server, active.get("CouponId").getAsInt());
            JsonObject infoReturn = new JsonObject();
            infoReturn.add("CouponInfo", couponInfo(coupon, "Active", active.get("IsDepositPending").getAsBoolean()));
            infoReturn.add("RestrictedGames", coupon.has("RestrictedGames") ? coupon.get("RestrictedGames") : new JsonArray());
            reply.add("CouponInfoReturn", infoReturn);
            if (coupon.has("FreeSpin")) {
                JsonObject freeSpin = coupon.getAsJsonObject("FreeSpin");
                int remaining = active.get("SpinsRemaining").getAsInt();
                if (remaining > 0) {
                    JsonObject info = new JsonObject();
                    info.add("GameId", freeSpin.get("GameId"));
                    info.add("MachId", freeSpin.get("MachId"));
                    info.add("GameDescription", freeSpin.get("GameDescription"));
                    info.add("SpinsNeeded", freeSpin.get("Spins"));
                    info.addProperty("SpinsRemaining", remaining);
                    reply.add("FreeSpinInfoReturn", wrap("FreeSpinInfo", info));
                } else {
                    JsonObject info = new JsonObject();
                    info.addProperty("IsFreeSpinAwaitingDeposit", active.has("Winnings"));
                    info.add("FreeSpinWinningsFormatted", active.get("Winnings"));
                    reply.add("CompletedFreeSpinInfoReturn", wrap("CompletedFreeSpinInfo", info));
                }
            }
        }
        return reply;
    }

    /**
     * Args [code or null, id]: an offered coupon by id, or any coupon by code, becomes the active
     * one unless one already is; a refusal is an invalid CouponInfo with its message.
     */
    private static JsonObject redeem(CasinoServer server, CasinoServer.Connection connection, String code, int id) {
        JsonObject player = loggedIn(server, connection);
        JsonObject coupon = null;
        for (JsonElement e : server.getState().getAsJsonObject("Promo").getAsJsonArray("Coupons")) {
            JsonObject c = e.getAsJsonObject();
            boolean byCode = code != null && code.equalsIgnoreCase(c.get("CouponCode").getAsString());
            boolean byId = code == null && id == c.get("CouponId").getAsInt()
                    && player.getAsJsonArray("Coupons").contains(c.get("CouponId"));
            if (byCode || byId) {
                coupon = c;
            }
        }
        JsonObject info;
        if (coupon == null) {
            info = invalid(code, id, "This coupon is not valid");
        } else if (player.has("Active")) {
            info = invalid(code, id, "You already have an active coupon");
        } else {
            JsonObject active = new JsonObject();
            active.add("CouponId", coupon.get("CouponId"));
            active.add("IsDepositPending", coupon.get("RequiresDeposit"));
            active.addProperty("SpinsRemaining", coupon.has("FreeSpin") ? coupon.getAsJsonObject("FreeSpin").get("Spins").getAsInt() : 0);
            player.add("Active", active);
            player.getAsJsonArray("Coupons").remove(coupon.get("CouponId"));
            info = couponInfo(coupon, "Coupon " + coupon.get("CouponCode").getAsString() + " redeemed", coupon.get("RequiresDeposit").getAsBoolean());
        }
        return wrap("CouponInfo", info);
    }

    /** An offered coupon is removed from the player's list; the active one clears, with its winnings. */
    private static JsonObject discard(CasinoServer server, CasinoServer.Connection connection, int id) {
        JsonObject player = loggedIn(server, connection);
        JsonObject active = player.getAsJsonObject("Active");
        if (active != null && active.get("CouponId").getAsInt() == id) {
            player.remove("Active");
        } else if (!player.getAsJsonArray("Coupons").remove(new JsonPrimitive(id))) {
            throw new CasinoServer.Failure(40, "You have no coupon " + id);
        }
        return new JsonObject();
    }

    private static JsonObject couponInfo(JsonObject coupon, String message, boolean depositPending) {
        JsonObject info = new JsonObject();
        info.addProperty("IsValid", true);
        info.addProperty("Message", message);
        info.add("CouponCode", coupon.get("CouponCode"));
        info.add("CouponId", coupon.get("CouponId"));
        info.addProperty("IsFreeSpin", coupon.has("FreeSpin"));
        info.addProperty("IsDepositPending", depositPending);
        return info;
    }

    private static JsonObject invalid(String code, int id, String message) {
        JsonObject info = new JsonObject();
        info.addProperty("IsValid", false);
        info.addProperty("Message", message);
        info.addProperty("CouponCode", code);
        info.addProperty("CouponId", id);
        return info;
    }

    private static JsonObject coupon(CasinoServer server, int id) {
        for (JsonElement e : server.getState().getAsJsonObject("Promo").getAsJsonArray("Coupons")) {
            if (e.getAsJsonObject().get("CouponId").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("No coupon " + id);
    }

    private static JsonObject loggedIn(CasinoServer server, CasinoServer.Connection connection) {
        if (connection.player == null) {
            throw new CasinoServer.Failure(41, "Not logged in");
        }
        return player(server, connection);
    }

    /** The player's promotion state, made empty on first use. */
    private static JsonObject player(CasinoServer server, CasinoServer.Connection connection) {
        JsonObject players = server.getState().getAsJsonObject("Promo").getAsJsonObject("Players");
        String name = connection.player.get("Username").getAsString();
        if (!players.has(name)) {
            JsonObject state = new JsonObject();
            state.add("Read", new JsonArray());
            state.add("Coupons", new JsonArray());
            players.add(name, state);
        }
        return players.getAsJsonObject(name);
    }

    private static JsonObject wrap(String key, JsonObject value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }
}
