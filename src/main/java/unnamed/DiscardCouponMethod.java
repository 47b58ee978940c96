package unnamed;

import com.zaltanor.androidnative.model.api.coupons.DiscardCoupon;

import java.util.Collections;

/**
 * Discards the player's coupon; a refusal comes back in the reply's own error flag.
 */
public class DiscardCouponMethod extends RtgMethod<DiscardCoupon> {

    public DiscardCouponMethod(int couponId, ResponseCallback<DiscardCoupon> callback) {
        super(DiscardCoupon.class, RequestHub.PLAYER, ApiMethod.DISCARD_COUPON.toString(),
                Collections.<Object>singletonList(couponId), callback);
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
}
