package unnamed;

import com.zaltanor.androidnative.enums.PromotionActionType;

/**
 * A promotion's action, asked for from a card or a banner tile.
 */
public class PromotionAction extends PromotionArgs {

    public PromotionActionType actionType;
    public String actionValue;
    public int bannerId;
    public String title;

    @Override
    public Type getType() {
        return Type.PROMOTION_ACTION_LAUNCH;
    }
}
