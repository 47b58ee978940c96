package unnamed;

import com.zaltanor.androidnative.model.api.coupons.RedeemCoupon;

import java.util.Arrays;

/**
 * Redeems a coupon, named by its code or, when the code is null, by its id.
 */
public class RedeemCouponMethod extends RtgMethod<RedeemCoupon> {

    public RedeemCouponMethod(String couponCode, int couponId, ResponseCallback<RedeemCoupon> callback) {
        super(RedeemCoupon.class, RequestHub.PLAYER, ApiMethod.REDEEM_COUPON.toString(),
                Arrays.<Object>asList(couponCode, couponId), callback);
    }
}
