package unnamed;

import com.zaltanor.androidnative.model.api.promotions.PromotionRead;

import java.util.Collections;

/**
 * Records on the server that the player has read a promotion.
 */
public class MarkPromotionReadMethod extends RtgMethod<PromotionRead> {

    public MarkPromotionReadMethod(int bannerId, ResponseCallback<PromotionRead> callback) {
        super(PromotionRead.class, RequestHub.PLAYER, ApiMethod.MARK_PROMOTION_READ.toString(),
                Collections.<Object>singletonList(bannerId), callback);
    }
}
