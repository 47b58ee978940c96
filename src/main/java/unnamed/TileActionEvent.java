package unnamed;

/**
 * A tap on a promotion tile, asking for the promotions screen on its banner.
 */
public class TileActionEvent extends PromotionArgs {

    public int promotionId;

    @Override
    public Type getType() {
        return Type.PROMOTION_LAUNCH;
    }
}
