/*
 * Collects one promotion event's fields, which callers set directly, then sends them to the
 * analytics tracker with track(). track() does not reset the fields; clear() nulls them for the
 * next event.
 */
package unnamed;

import com.zaltanor.androidnative.enums.PlayerStatus;
import com.zaltanor.androidnative.enums.PromotionActionCompleted;
import com.zaltanor.androidnative.enums.PromotionActionTriggerLocation;
import com.zaltanor.androidnative.enums.PromotionActionType;
import com.zaltanor.androidnative.enums.PromotionBannerLocation;

/**
 * A promotion action's outcome as analytics records it.
 */
public class PromotionTracker {

    public PromotionBannerLocation bannerLocation;
    public PromotionActionTriggerLocation triggerLocation;
    public PromotionActionType actionType;
    public PlayerStatus playerStatus;
    public PromotionActionCompleted completed;

    public void track() {
        // String.valueOf turns an unset field into "null" rather than throwing, so a partly filled
        // record still logs; the order passed is banner location, player status, trigger, action
        // type, completed.
        ServiceLocator.getAnalyticsTracker().logPromotion(String.valueOf(bannerLocation), String.valueOf(playerStatus),
                String.valueOf(triggerLocation), String.valueOf(actionType), String.valueOf(completed));
    }

    public void clear() {
        bannerLocation = null;
        triggerLocation = null;
        actionType = null;
        playerStatus = null;
        completed = null;
    }
}
