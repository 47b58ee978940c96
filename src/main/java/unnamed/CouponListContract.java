/*
 * Splits the coupons screen into view calls the presenter makes and actions the screen forwards
 * from user input, plus two value holders passed between them. CouponListItem is a fixed row keyed
 * by coupon id. CouponRedeemInfo fixes the active coupon's code and id, while its status and
 * message stay writable so they can be filled in later.
 */
package unnamed;

import com.zaltanor.androidnative.enums.CouponStatus;
import com.zaltanor.androidnative.enums.RedeemCouponLocation;

import java.util.List;

/**
 * Contract between the coupons screen and its presenter.
 */
public interface CouponListContract {

    interface CouponListView extends BootView {
        void showLoading(boolean loading);

        void showCoupons(List<CouponListItem> items);

        void showEmpty();

        void setRedeemEnabled(boolean enabled);

        void showActiveCoupon(CouponRedeemInfo activeCoupon);

        void showRedeemSuccess(String message);

        void showRedeemError(String code, String message);

        /**
         * Takes the whole row so the confirmation can show its title and later pass the same item
         * on.
         */
        void showDiscardConfirmation(CouponListItem item);

        void showDiscardError(String message);

        void showCodeEntry();

        void showInfo();

        void showCouponDetails(int couponId);

        void showCouponAvailable(String code);

        void showCouponPending();

        void showCouponActive();

        void dismiss();
    }

    interface CouponListActions {
        void onCouponSelected(CouponListItem item);

        void onCouponOpened(CouponListItem item);

        void onEnterCodeClicked();

        /**
         * Both redeem actions carry the location the request came from, alongside either a typed
         * code or a list row.
         */
        void redeemCode(RedeemCouponLocation location, String code);

        void redeemCoupon(RedeemCouponLocation location, CouponListItem item);

        void confirmDiscard(CouponListItem item);

        void discardCoupon(CouponListItem item);

        void onInfoRequested();

        void onPendingCodeChanged(String couponCode);
    }

    /**
     * One row of the coupon list.
     */
    class CouponListItem {
        /**
         * Public final fields: a row cannot change once built.
         */
        public final String title;
        public final int couponId;

        public CouponListItem(String title, int couponId) {
            this.title = title;
            this.couponId = couponId;
        }
    }

    /**
     * The player's active coupon as the screen shows it.
     */
    class CouponRedeemInfo {
        public final String code;
        public final int id;
        /**
         * The constructor leaves this unset, so it is null until a caller assigns it.
         */
        public CouponStatus status;
        /**
         * Also null until assigned.
         */
        public String message;

        public CouponRedeemInfo(String code, int id) {
            this.code = code;
            this.id = id;
        }
    }
}
