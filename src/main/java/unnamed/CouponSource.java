/*
 * Declares the coupon data that other code reads, plus redeem and discard calls that answer
 * through callbacks. Every default method is an alias that forwards to an abstract one, so an
 * implementation only has to supply the abstract methods.
 */
package unnamed;

import com.zaltanor.androidnative.enums.ActiveCouponType;
import com.zaltanor.androidnative.enums.CouponStatus;
import com.zaltanor.androidnative.enums.RedeemCouponLocation;
import com.zaltanor.androidnative.model.api.coupons.ActiveCoupon;
import com.zaltanor.androidnative.model.api.coupons.Coupon;
import com.zaltanor.androidnative.model.api.coupons.DiscardCoupon;
import com.zaltanor.androidnative.model.api.coupons.RedeemCoupon;

import java.util.List;

/**
 * The logged-in player's coupons and active coupon, with redeem and discard requests.
 */
public interface CouponSource extends Observable {

    void refresh();

    /**
     * Same as refresh; an override belongs on refresh, not here.
     */
    default void requestCoupons() {
        refresh();
    }

    void clear();

    List<Coupon> getCoupons();

    Coupon getCoupon(int couponId);

    ActiveCoupon getActiveCoupon();

    /**
     * Returns the active coupon, not an entry of getCoupons, even though it shares its name with
     * getCoupon(int).
     */
    default ActiveCoupon getCoupon() {
        return getActiveCoupon();
    }

    ActiveCouponType getActiveCouponType();

    CouponStatus getCouponStatus();

    /**
     * Alias for getCouponStatus.
     */
    default CouponStatus getStatus() {
        return getCouponStatus();
    }

    void redeem(String couponCode, RedeemCouponLocation location, ResponseCallback<RedeemCoupon> callback);

    void redeem(int couponId, RedeemCouponLocation location, ResponseCallback<RedeemCoupon> callback);

    void discard(int couponId, ResponseCallback<DiscardCoupon> callback);
}
