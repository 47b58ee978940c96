/*
 * Drives the coupon list screen. On attach it requests coupons, shows loading and listens to the
 * account manager and the coupon source, then rebuilds the list and the active-coupon panel on
 * each live update from the coupon source. Typed codes and tapped list coupons both go through
 * redeemCallback, which labels its errors with couponCode, the code or title of the latest redeem
 * request. pendingCode holds a code reported by the view; the next live update shows a status
 * message for it and clears it. Successful redeems and discards refresh the coupon source, and the
 * view is redrawn again through onDataChanged.
 */
package unnamed;

import com.zaltanor.androidnative.enums.CouponStatus;
import com.zaltanor.androidnative.enums.RedeemCouponLocation;
import com.zaltanor.androidnative.model.api.coupons.ActiveCoupon;
import com.zaltanor.androidnative.model.api.coupons.Coupon;
import com.zaltanor.androidnative.model.api.coupons.CouponInfo;
import com.zaltanor.androidnative.model.api.coupons.DiscardCoupon;
import com.zaltanor.androidnative.model.api.coupons.RedeemCoupon;

import java.util.ArrayList;
import java.util.List;

import unnamed.CouponListContract.CouponListActions;
import unnamed.CouponListContract.CouponListItem;
import unnamed.CouponListContract.CouponListView;
import unnamed.CouponListContract.CouponRedeemInfo;
import unnamed.Observable.ComponentListener;

/**
 * Presenter for the coupon list view
 */
public class CouponListPresenter extends BootPresenter implements ComponentListener,
        AccountManager.AccountListener, CouponListActions {

    private final AccountManager accountService = ServiceLocator.getAccountManager();
    private final CouponSource couponManager = ServiceLocator.getCouponSource();
    /**
     * Label of the latest redeem request: the typed code, or the item title for a list redeem.
     * Redeem errors are shown against it.
     */
    private String couponCode;
    /**
     * Code reported by onPendingCodeChanged; applyPendingStatus consumes it and sets it back to
     * null.
     */
    private String pendingCode;
    /**
     * Shared by both redeem paths. Loading is cleared only when the result has coupon info or the
     * request fails. A valid result refreshes the coupon source, and that update redraws the list.
     */
    private ResponseCallback<RedeemCoupon> redeemCallback = new ResponseCallback<RedeemCoupon>() {

        @Override
        public void onSuccess(final RedeemCoupon result) {

            final CouponListView view = (CouponListView) getView();
            if (view != null) {
                final CouponInfo couponInfo = result.getCouponInfo();
                if (couponInfo != null) {
                    view.showLoading(false);
                    if (couponInfo.isValid()) {
                        view.showRedeemSuccess(couponInfo.getMessage());
                        couponManager.refresh();
                    } else {
                        view.showRedeemError(couponCode, couponInfo.getMessage());
                    }
                }
            }
        }

        @Override
        public void onError(final ErrorInfo errorInfo) {

            final CouponListView view = (CouponListView) getView();
            if (view != null) {
                view.showLoading(false);
                view.showRedeemError(couponCode, ResponseMessages.getResponseMessage(errorInfo));
            }
        }
    };

    @Override
    protected void onAttach(final BaseView view) {

        bindView((CouponListView) view);
    }

    @Override
    protected void onDetach(final BaseView view) {

        unbindView((CouponListView) view);
    }

    protected void bindView(final CouponListView view) {

        // Coupons are requested on every attach, and loading stays on until onDataChanged or
        // onDataError clears it.
        couponManager.requestCoupons();
        view.showLoading(true);
        accountService.addAccountListener(this);
        couponManager.addListener(this);
    }

    protected void unbindView(final CouponListView view) {

        accountService.removeAccountListener(this);
        couponManager.removeListener(this);
    }

    @Override
    protected String getScreenName() {
        return Screens.Section.COUPONS.name();
    }

    @Override
    public void onDataChanged(final Observable dataModel, final boolean isLiveData) {
        // Only live updates from this presenter's coupon source are handled.
        if (isLiveData && dataModel == couponManager) {
            final CouponStatus couponStatus = couponManager.getCouponStatus();
            final ActiveCoupon activeCoupon = couponManager.getActiveCoupon();
            final CouponListView view = (CouponListView) getView();
            if (view != null) {

                // The pending status message is shown before the list is redrawn, using the coupon
                // source's current status.
                applyPendingStatus(couponStatus, view);

                CouponInfo couponInfo = null;
                if (activeCoupon != null) {
                    couponInfo = activeCoupon.getCouponInfo();
                }
                // An active coupon counts as found only when it carries coupon info. For example,
                // with no coupons and no active coupon info, the view shows its empty state.
                updateView(view, buildCouponItems(), couponInfo != null);
                // Redeem stays enabled only while there is no active coupon info.
                view.setRedeemEnabled(couponInfo == null);
                // Passes null when there is no active coupon info, because toRedeemInfo returns
                // null for a null input.
                view.showActiveCoupon(toRedeemInfo(couponInfo));
            }

        }
    }

    @Override
    public void onDataError(final Observable dataModel, final boolean isLiveData, final ErrorInfo error) {

        final CouponListView view = (CouponListView) getView();
        if (view != null) {
            // On error the list is replaced by the empty state, and the error is shown on top of
            // it.
            view.showLoading(false);
            view.showEmpty();
            view.showError(error);
        }
    }

    // Handle that user has Logged out
    @Override
    public void onLoginStateChanged(final SessionManager.SessionEvent event) {
        final CouponListView view = (CouponListView) getView();
        if (view != null && !event.isLoggedIn()) {
            view.dismiss();
        }
    }

    /**
     * Selecting and opening an item both lead to the details screen for the item's coupon id.
     */
    @Override
    public void onCouponSelected(final CouponListItem item) {
        showCouponDetails(item);
    }

    @Override
    public void onCouponOpened(final CouponListItem item) {
        showCouponDetails(item);
    }

    @Override
    public void onEnterCodeClicked() {

        final CouponListView view = (CouponListView) getView();
        if (view != null) {
            view.showCodeEntry();
        }
    }

    @Override
    public void redeemCode(final RedeemCouponLocation location, final String code) {

        // Stored even when no view is attached, but the request is sent only when a view is
        // attached.
        couponCode = code;
        final CouponListView view = (CouponListView) getView();
        if (view != null) {
            view.showLoading(true);
            couponManager.redeem(code, location, redeemCallback);
        }
    }

    @Override
    public void redeemCoupon(final RedeemCouponLocation location, final CouponListItem item) {

        final CouponListView view = (CouponListView) getView();
        if (view != null) {
            view.showLoading(true);
            // The title, not the id, is kept as the label for redeem errors.
            couponCode = item.title;
            couponManager.redeem(item.couponId, location, redeemCallback);
        }
    }

    @Override
    public void confirmDiscard(final CouponListItem item) {

        final CouponListView view = (CouponListView) getView();
        if (view != null) {
            view.showDiscardConfirmation(item);
        }
    }

    @Override
    public void discardCoupon(final CouponListItem item) {

        final CouponListView view = (CouponListView) getView();
        if (view != null) {
            view.showLoading(true);
            couponManager.discard(item.couponId, new ResponseCallback<DiscardCoupon>() {

                @Override
                public void onSuccess(final DiscardCoupon result) {

                    // The view is fetched again because it may have detached while the request
                    // ran. After a clean discard, loading is left on; updateView clears it once
                    // the refresh reports data.
                    final CouponListView view = (CouponListView) getView();
                    if (view != null) {
                        // A successful response can still carry errors; in that case loading is
                        // cleared and the response's message is shown.
                        if (result.hasErrors()) {
                            view.showLoading(false);
                            view.showDiscardError(result.getMessage());
                        } else {
                            // Refresh the coupons so the view updates
                            couponManager.refresh();
                        }
                    }
                }

                @Override
                public void onError(final ErrorInfo error) {

                    final CouponListView view = (CouponListView) getView();
                    if (view != null) {
                        view.showLoading(false);
                        // A failed request shows its error message as a discard error.
                        view.showDiscardError(ResponseMessages.getResponseMessage(error));
                    }
                }
            });
        }
    }

    @Override
    public void onInfoRequested() {

        final CouponListView view = (CouponListView) getView();
        if (view != null) {
            view.showInfo();
        }
    }

    @Override
    public void onPendingCodeChanged(final String couponCode) {

        // Only stored here; its message waits for the next live coupon update.
        pendingCode = couponCode;
    }

    /**
     * Gets the selected coupon and shows details for it
     *
     * @param item - the coupon list item selected
     */
    private void showCouponDetails(final CouponListItem item) {

        final CouponListView view = (CouponListView) getView();
        if (view != null) {
            view.showCouponDetails(item.couponId);
        }
    }

    /**
     * Builds a list of List Items to display
     *
     * @return a List of Items to be displayed
     */
    private List<CouponListItem> buildCouponItems() {
        // One item per coupon, in the source's order, holding only the title and id.
        final List<CouponListItem> items = new ArrayList<>();
        for (final Coupon coupon : couponManager.getCoupons()) {
            items.add(new CouponListItem(coupon.getTitle(), coupon.getCouponId()));
        }
        return items;
    }

    private CouponRedeemInfo toRedeemInfo(final CouponInfo couponInfo) {
        if (couponInfo == null) {
            return null;
        }
        // Built from the active coupon's code and id. The status comes from the coupon source, not
        // from the coupon info.
        final CouponRedeemInfo info = new CouponRedeemInfo(couponInfo.getCouponCode(), couponInfo.getCouponId());
        info.status = couponManager.getCouponStatus();
        info.message = couponInfo.getMessage();
        return info;
    }

    /**
     * Handles the view state
     *
     * @param view              - the view to work on
     * @param items             - items to be displayed
     * @param activeCouponFound - was an active coupon found
     */
    private void updateView(final CouponListView view, final List<CouponListItem> items, final boolean activeCouponFound) {

        view.showLoading(false);
        // An active coupon keeps the list shown even without items
        if (!activeCouponFound && (items == null || items.isEmpty())) {
            view.showEmpty();
        } else {
            view.showCoupons(items);
        }
    }

    /**
     * Shows the message for the coupon status of a pending coupon code, if there is one
     *
     * @param couponStatus - the code coupon status
     * @param view         - the view to interact with
     */
    private void applyPendingStatus(final CouponStatus couponStatus, final CouponListView view) {

        // Nothing happens while no pending code is set; an empty string counts as none.
        if (!StringUtils.isNullOrEmpty(pendingCode)) {
            // Statuses other than AVAILABLE, PENDING and ACTIVE show nothing, but the pending code
            // is still cleared.
            switch (couponStatus) {
                case AVAILABLE:
                    view.showCouponAvailable(pendingCode);
                    break;
                case PENDING:
                    view.showCouponPending();
                    break;
                case ACTIVE:
                    view.showCouponActive();
                    break;
                default:
                    break;
            }
            // Cleared after any status, so the same message is not shown again on the next update.
            pendingCode = null;
        }
    }
}
