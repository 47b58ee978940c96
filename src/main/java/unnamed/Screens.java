package unnamed;

/**
 * The names of the app's screens as analytics reports them.
 */
public final class Screens {

    private Screens() {
    }

    public enum Section {
        GUEST_LOBBY,
        USER_LOBBY,
        MENU,
        SETTINGS,
        GENERAL_SETTINGS,
        CACHE_SETTINGS,
        CASHIER,
        INTERNAL_WEBPAGE,
        FORGOT_PASSWORD,
        SIGN_UP,
        SEARCH,
        PROMOTIONS,
        COUPONS,
        COUPON_INFO,
        CATEGORY,
        GAME_INFO
    }
}
