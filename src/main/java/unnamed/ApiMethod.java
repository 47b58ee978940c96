/*
 * Names each server call by the exact method name the server expects. toString returns that name,
 * so code that builds a call, such as BalancesMethod, uses ApiMethod.X.toString() as the name it
 * sends.
 */
package unnamed;

/**
 * Every method the client calls on the server, by the name the server knows it under. All of
 * them are announced with each connect batch.
 */
public enum ApiMethod {
    GET_SKINS("getSkins"),
    GET_SKIN_HEADER("getSkinHeader"),
    GET_MENU("getMenu"),
    GET_LOBBY_COMPONENTS("getLobbyComponents"),
    GENERATE_TOKEN("generateToken"),
    SET_FAVORITE("setFavorite"),
    GET_JACKPOTS("getJackpots"),
    LOGIN("login"),
    SILENT_LOGIN("silentLogin"),
    LOGOUT("logout"),
    REGISTER("register"),
    CHECK_SESSION("checkSession"),
    GET_ACCOUNT_INFO("getAccountInfo"),
    GET_BALANCES("getBalances"),
    GET_CASHIER("getCashier"),
    GET_ACCOUNT_FIELDS("getAccountFields"),
    GET_CURRENCIES("getCurrencies"),
    REQUEST_PASSWORD("requestPassword"),
    SUBMIT_PASSWORD("submitPassword"),
    UPDATE_PASSWORD("updatePassword"),
    GET_MESSAGES("getMessages"),
    REFRESH_MESSAGES("refreshMessages"),
    GET_MESSAGE("getMessage"),
    DELETE_MESSAGE("deleteMessage"),
    GET_PROMOTION_STATUS("getPromotionStatus"),
    MARK_PROMOTION_READ("markPromotionRead"),
    GET_COUPONS("getCoupons"),
    REDEEM_COUPON("redeemCoupon"),
    DISCARD_COUPON("discardCoupon"),
    GET_STRING_TABLE("getStringTable"),
    GET_GAME_RESOURCES("getGameResources");

    /**
     * The name sent to the server, which differs from the constant's own name, so name() gives the
     * wrong string where the server's name is meant.
     */
    private final String methodName;

    ApiMethod(String methodName) {
        this.methodName = methodName;
    }

    /**
     * Overridden so that string use yields, for example, getBalances rather than GET_BALANCES.
     */
    @Override
    public String toString() {
        return methodName;
    }
}
