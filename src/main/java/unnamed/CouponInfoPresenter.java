/*
 * Drives a single-coupon detail screen: while a view is attached it listens to the account manager
 * and the coupon source. When the coupon source reports live data, it fills the view for the
 * stored coupon id, and it redeems that coupon on request. setCouponId must come before coupon
 * data arrives, because onDataChanged looks the coupon up by that id. termsUrl is written by
 * showCoupon and read by onTermsClicked, so the terms link exists only after a coupon has been
 * shown. A valid redemption refreshes the coupon source, and the refreshed data comes back through
 * onDataChanged.
 */
package unnamed;

import com.zaltanor.androidnative.enums.RedeemCouponLocation;
import com.zaltanor.androidnative.model.api.coupons.ActiveCoupon;
import com.zaltanor.androidnative.model.api.coupons.Coupon;
import com.zaltanor.androidnative.model.api.coupons.CouponInfo;
import com.zaltanor.androidnative.model.api.coupons.RedeemCoupon;

import unnamed.CouponInfoContract.CouponInfoActions;
import unnamed.CouponInfoContract.CouponInfoView;
import unnamed.Observable.ComponentListener;

/**
 * Presenter for the Coupon Info View
 */
public class CouponInfoPresenter extends BootPresenter implements ComponentListener,
        AccountManager.AccountListener, CouponInfoActions {

    private final AccountManager accountService = ServiceLocator.getAccountManager();
    private final CouponSource couponManager = ServiceLocator.getCouponSource();

    /**
     * Id of the coupon to show; stays 0 until setCouponId runs, and is also part of the screen
     * name.
     */
    private int couponId;
    /**
     * Terms link of the last coupon shown; null until showCoupon runs, and passed to openTerms as
     * it is.
     */
    private String termsUrl;

    @Override
    protected void onAttach(final BaseView view) {

        bindView((CouponInfoView) view);
    }

    @Override
    protected void onDetach(final BaseView view) {

        unbindView((CouponInfoView) view);
    }

    protected void bindView(final CouponInfoView view) {

        // Loading stays on until showCoupon or onDataError turns it off.
        view.showLoading(true);
        accountService.addAccountListener(this);
        couponManager.addListener(this);
    }

    protected void unbindView(final CouponInfoView view) {

        // Removes both listeners added in bindView, so a detached presenter gets no more
        // callbacks.
        accountService.removeAccountListener(this);
        couponManager.removeListener(this);
    }

    @Override
    protected String getScreenName() {
        // For example, with couponId 42 this gives the section name followed by " Coupon id: 42".
        return Screens.Section.COUPON_INFO.name() + " Coupon id: " + couponId;
    }

    @Override
    public void setCouponId(final int couponId) {

        this.couponId = couponId;
    }

    @Override
    public void onDataChanged(final Observable dataModel, final boolean isLiveData) {

        // Only live updates from this presenter's coupon source are handled; other models and
        // non-live data are ignored.
        if (isLiveData && dataModel == couponManager) {
            final Coupon coupon = couponManager.getCoupon(couponId);
            final ActiveCoupon activeCoupon = couponManager.getActiveCoupon();
            CouponInfo couponInfo = null;
            if (activeCoupon != null) {
                couponInfo = activeCoupon.getCouponInfo();
            }
            // If the stored id matches no coupon, nothing changes and the loading indicator stays
            // on.
            if (coupon != null) {
                final CouponInfoView view = (CouponInfoView) getView();
                if (view != null) {
                    // The redeem button stays disabled while any active coupon carries coupon
                    // info.
                    view.setRedeemEnabled(couponInfo == null);
                    showCoupon(view, coupon);
                }
            }
        }
    }

    @Override
    public void onDataError(final Observable dataModel, final boolean isLiveData, final ErrorInfo error) {

        final CouponInfoView view = (CouponInfoView) getView();
        if (view != null) {
            view.showLoading(false);
            view.showError(error);
        }
    }

    @Override
    public void onLoginStateChanged(final SessionManager.SessionEvent event) {

        final CouponInfoView view = (CouponInfoView) getView();
        // Only a logout closes the screen; login events are ignored.
        if (view != null && !event.isLoggedIn()) {
            view.dismiss();
        }
    }

    @Override
    public void onRedeemClicked() {

        redeemCoupon();
    }

    @Override
    public void onErrorRetry() {

        // Retrying after an error only closes the screen; nothing is reloaded.
        final CouponInfoView view = (CouponInfoView) getView();
        if (view != null) {
            view.dismiss();
        }
    }

    @Override
    public void onTermsClicked() {

        final CouponInfoView view = (CouponInfoView) getView();
        if (view != null) {
            // termsUrl is still null here if no coupon has been shown yet.
            view.openTerms(termsUrl);
        }
    }

    /**
     * Redeems the coupon shown in the view
     */
    private void redeemCoupon() {

        final CouponInfoView view = (CouponInfoView) getView();
        if (view != null) {
            // Loading is shown before the request, and the callbacks below clear it.
            view.showLoading(true);
        }
        couponManager.redeem(couponId, RedeemCouponLocation.COUPON_INFORMATION, new ResponseCallback<RedeemCoupon>() {

            @Override
            public void onSuccess(final RedeemCoupon result) {

                // The view is fetched again in the callback because it may have been detached
                // while the request ran.
                final CouponInfoView view = (CouponInfoView) getView();
                if (view != null) {
                    final CouponInfo couponInfo = result.getCouponInfo();
                    // A result without coupon info shows nothing and leaves loading on.
                    if (couponInfo != null) {
                        view.showLoading(false);
                        if (couponInfo.isValid()) {
                            view.showRedeemSuccess(couponInfo.getMessage());
                            // Refresh the coupons so the view updates
                            couponManager.refresh();
                        } else {
                            // An invalid result shows the server's message as a redeem error, and
                            // nothing is refreshed.
                            view.showRedeemError(couponInfo.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onError(final ErrorInfo error) {

                final CouponInfoView view = (CouponInfoView) getView();
                if (view != null) {
                    view.showLoading(false);
                    view.showRedeemError(ResponseMessages.getResponseMessage(error));
                }
            }
        });
    }

    /**
     * Updates the Coupon view
     *
     * @param view   - the view displaying all the coupon data
     * @param coupon - all the coupon data
     */
    private void showCoupon(final CouponInfoView view, final Coupon coupon) {

        view.showLoading(false);
        // Stored for onTermsClicked, then passed to the view together with the other coupon
        // fields.
        termsUrl = coupon.getTermsAndConditionsUrl();
        view.showCouponDetails(coupon.getTitle(), coupon.isCodePublished(),
                coupon.getCouponCode(), coupon.getDescription(), termsUrl);
    }

}
