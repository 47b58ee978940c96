package unnamed;

import com.zaltanor.androidnative.model.api.coupons.ActiveCouponData;

import java.util.Collections;

/**
 * Fetches the coupons on offer to the player together with the player's active coupon.
 */
public class CouponsMethod extends RtgMethod<ActiveCouponData> {

    public CouponsMethod(ResponseCallback<ActiveCouponData> callback) {
        super(ActiveCouponData.class, RequestHub.PLAYER, ApiMethod.GET_COUPONS.toString(),
                Collections.emptyList(), callback);
    }
}
