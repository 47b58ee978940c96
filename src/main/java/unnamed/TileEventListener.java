package unnamed;

/**
 * Hears what the lobby's and the promotions screen's tiles ask for.
 */
public interface TileEventListener {

    void onEvent(PromotionArgs args);
}
