/*
 * Splits the coupon detail screen into view calls the presenter makes (loading, details, redeem
 * outcome, terms and dismiss) and actions the screen forwards from user input.
 */
package unnamed;

/**
 * Contract between the coupon detail screen and its presenter.
 */
public interface CouponInfoContract {

    interface CouponInfoView extends BootView {
        void showLoading(boolean loading);

        void setRedeemEnabled(boolean enabled);

        void showCouponDetails(String title, boolean codePublished, String code, String description, String termsUrl);

        void openTerms(String url);

        void showRedeemSuccess(String message);

        void showRedeemError(String message);

        void dismiss();
    }

    interface CouponInfoActions {
        void setCouponId(int couponId);

        void onRedeemClicked();

        void onErrorRetry();

        void onTermsClicked();
    }
}
