/*
 * Keeps the coupon list and the active coupon in two fields that the getters read. Those fields
 * are filled by a coupons request whose reply comes back to this object as its callback. Session
 * events, refresh and clear all go through fetch, which either sends that request or empties the
 * fields and marks the data loaded. Redeem and discard only pass requests to the data manager and
 * leave the cached fields as they are.
 */
package unnamed;

import com.zaltanor.androidnative.enums.ActiveCouponType;
import com.zaltanor.androidnative.enums.CouponStatus;
import com.zaltanor.androidnative.enums.RedeemCouponLocation;
import com.zaltanor.androidnative.model.api.coupons.ActiveCoupon;
import com.zaltanor.androidnative.model.api.coupons.ActiveCouponData;
import com.zaltanor.androidnative.model.api.coupons.Coupon;
import com.zaltanor.androidnative.model.api.coupons.DiscardCoupon;
import com.zaltanor.androidnative.model.api.coupons.RedeemCoupon;

import java.util.Collections;
import java.util.List;

/**
 * Fetches the player's coupons and active coupon on each login, and holds none while logged out.
 */
public class CouponFetcher extends BaseManager implements CouponSource, SessionManager.SessionListener,
        ResponseCallback<ActiveCouponData> {
    private final BaseDataManager dataManager;
    private final SessionManager sessionManager;
    /**
     * Starts as an empty list rather than null, so getCoupons and getCoupon work before the first
     * reply.
     */
    private List<Coupon> coupons = Collections.emptyList();
    /**
     * Null means no active coupon; the type and status getters then fall back to NO_ACTIVE_COUPON
     * and AVAILABLE.
     */
    private ActiveCoupon activeCoupon;

    public CouponFetcher(BaseDataManager dataManager, SessionManager sessionManager) {
        this.dataManager = dataManager;
        this.sessionManager = sessionManager;
        // From here on, every login state change triggers a fetch.
        sessionManager.addListener(this);
    }

    @Override
    public void onLoginStateChanged(SessionManager.SessionEvent event) {
        // Only these two states act; any other event value falls through and leaves the data as it
        // is.
        switch (event) {
            case NOT_LOGGED_IN:
                fetch(false);
                break;
            case LOGGED_IN:
                fetch(true);
                break;
        }
    }

    @Override
    public void refresh() {
        // Asks the session manager rather than reusing the last event, so a refresh after logout
        // gives the empty state instead of a request.
        fetch(sessionManager.isLoggedIn());
    }

    @Override
    public void clear() {
        coupons = Collections.emptyList();
        activeCoupon = null;
        // Logged in, the fields stay empty until the new reply reaches onSuccess; logged out,
        // refresh loads the same empty state at once.
        refresh();
    }

    /**
     * A player without an active coupon gets a null ActiveCoupon, AVAILABLE and NO_ACTIVE_COUPON.
     */
    @Override
    public void onSuccess(ActiveCouponData data) {
        // A reply without a list becomes an empty list, which keeps the field non-null for the
        // loop in getCoupon.
        coupons = data.getCoupons() != null ? data.getCoupons() : Collections.<Coupon>emptyList();
        ActiveCoupon coupon = new ActiveCoupon(data);
        // Wraps the whole reply, then keeps the wrapper only if it carries coupon info; for
        // example, a reply with three coupons but no info still leaves activeCoupon null.
        activeCoupon = coupon.getCouponInfo() != null ? coupon : null;
        setLoaded(true);
    }

    @Override
    public void onError(ErrorInfo error) {
        // A failure leaves the previous coupons and active coupon in place.
        setError(error, false);
    }

    @Override
    public List<Coupon> getCoupons() {
        return coupons;
    }

    @Override
    public Coupon getCoupon(int couponId) {
        // Scans in list order and returns the first coupon with this id, or null when none
        // matches, which includes the time before any reply.
        for (Coupon coupon : coupons) {
            if (coupon.getCouponId() == couponId) {
                return coupon;
            }
        }
        return null;
    }

    @Override
    public ActiveCoupon getActiveCoupon() {
        return activeCoupon;
    }

    @Override
    public ActiveCouponType getActiveCouponType() {
        return activeCoupon != null ? activeCoupon.getActiveCouponType() : ActiveCouponType.NO_ACTIVE_COUPON;
    }

    @Override
    public CouponStatus getCouponStatus() {
        return activeCoupon != null ? activeCoupon.getActiveCouponStatus() : CouponStatus.AVAILABLE;
    }

    @Override
    public void redeem(String couponCode, RedeemCouponLocation location, ResponseCallback<RedeemCoupon> callback) {
        // Logs to analytics before sending, and location.name() needs a non-null location.
        ServiceLocator.getAnalyticsTracker().logRedeemCoupon(location.name());
        // A redeem by code sends 0 as the coupon id.
        dataManager.request(new RedeemCouponMethod(couponCode, 0, callback));
    }

    @Override
    public void redeem(int couponId, RedeemCouponLocation location, ResponseCallback<RedeemCoupon> callback) {
        ServiceLocator.getAnalyticsTracker().logRedeemCoupon(location.name());
        // A redeem by id sends a null code.
        dataManager.request(new RedeemCouponMethod(null, couponId, callback));
    }

    @Override
    public void discard(int couponId, ResponseCallback<DiscardCoupon> callback) {
        // Unlike redeem, discard is not logged; neither one refreshes the cached coupons, and the
        // reply goes only to the caller's callback.
        dataManager.request(new DiscardCouponMethod(couponId, callback));
    }

    /**
     * Only a logged-in player has coupons to fetch; logged out, the empty state is loaded at once.
     */
    private void fetch(boolean loggedIn) {
        if (loggedIn) {
            // This object is the callback, so the reply arrives in onSuccess or onError.
            dataManager.request(new CouponsMethod(this));
        } else {
            coupons = Collections.emptyList();
            activeCoupon = null;
            setLoaded(true);
        }
    }
}
