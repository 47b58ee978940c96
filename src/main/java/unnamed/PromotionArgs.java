package unnamed;

/**
 * What a tap on a lobby or promotion tile asks for.
 */
public abstract class PromotionArgs {

    public abstract Type getType();

    public enum Type {
        GAME_FAVORITE,
        GAME_INFO_LAUNCH,
        CATEGORY_OPEN,
        PROMOTION_ACTION_LAUNCH,
        PROMOTION_LAUNCH,
        GAME_LAUNCH
    }

    public enum LaunchSource {
        ALL_GAMES_COUPON_BUBBLE,
        PROMOTION,
        FAVORITES,
        SEARCH
    }
}
