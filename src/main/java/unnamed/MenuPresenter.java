/*
 * Keeps the menu tabs and badges in step with the session and the data sources. Attach selects the
 * remembered tab and subscribes to the balance source and session events. Login state decides
 * whether the coupon and offers sources are watched and whether the cashier and coupon tabs show.
 * onTabChanged records the current tab, and onTabSelected navigates only when the chosen tab
 * differs from it.
 */
package unnamed;

public class MenuPresenter extends BaseViewPresenter implements Observable.ComponentListener,
        SessionManager.SessionListener, MenuRouter.MenuListener {
    /**
     * Null until the first onTabChanged, so an earlier attach passes null to selectTab.
     */
    private MenuRouter.MenuTab selectedTab;
    private final SessionManager session = ServiceLocator.getSessionManager();
    private final BalanceSource cashierBalance = ServiceLocator.getBalanceSource();
    private final CouponSource couponSource = ServiceLocator.getCouponSource();
    private final OffersSource offersSource = ServiceLocator.getOffersSource();

    @Override
    protected void onAttach(BaseView view) {
        startMenu((MenuRouter.MenuView) view);
    }

    @Override
    protected void onDetach(BaseView view) {
        stopMenu((MenuRouter.MenuView) view);
    }

    protected void startMenu(MenuRouter.MenuView view) {
        view.selectTab(selectedTab);
        cashierBalance.addListener(this);
        session.addSessionListener(this);
    }

    protected void stopMenu(MenuRouter.MenuView view) {
        session.removeSessionListener(this);
        // Coupon and offers subscriptions are left as they are; only a logged-out event removes
        // them.
        cashierBalance.removeListener(this);
    }

    @Override
    public void onDataChanged(Observable observable, boolean isChanged) {
        if (isChanged) {
            MenuRouter.MenuView view = (MenuRouter.MenuView) getView();
            if (view != null) {
                if (observable == cashierBalance) {
                    // Balance and offers share one badge, so the last report decides it: unread
                    // count 3 shows it, then an offers count of 0 hides it.
                    view.setBadgeVisible(cashierBalance.getUnreadCount() > 0);
                } else if (observable == couponSource) {
                    view.setCouponBadgeVisible(couponSource.getCoupon() != null);
                } else if (observable == offersSource) {
                    view.setBadgeVisible(offersSource.getOffersCount() > 0);
                }
            }
        }
    }

    @Override
    public void onDataError(Observable observable, boolean canRetry, ErrorInfo errorInfo) {
        // Retryable errors leave the badges as they are, and offers errors never change a badge.
        if (!canRetry) {
            MenuRouter.MenuView view = (MenuRouter.MenuView) getView();
            if (view != null) {
                if (observable == cashierBalance) {
                    view.setBadgeVisible(false);
                } else if (observable == couponSource) {
                    view.setCouponBadgeVisible(false);
                }
            }
        }
    }

    @Override
    public void onLoginStateChanged(SessionManager.SessionEvent event) {
        MenuRouter.MenuView view = (MenuRouter.MenuView) getView();
        if (view != null) {
            if (event.isLoggedIn()) {
                couponSource.addListener(this);
                offersSource.addListener(this);
                view.showTab(MenuRouter.MenuTab.CASHIER);
                view.showTab(MenuRouter.MenuTab.COUPONS);
            } else {
                // Badges are cleared before unsubscribing, so no badge from the old session
                // remains after logout.
                view.setCouponBadgeVisible(false);
                view.setBadgeVisible(false);
                couponSource.removeListener(this);
                offersSource.removeListener(this);
                view.hideTab(MenuRouter.MenuTab.CASHIER);
                view.hideTab(MenuRouter.MenuTab.COUPONS);
            }
        }
    }

    @Override
    public void onTabChanged(MenuRouter.MenuTab tab) {
        selectedTab = tab;
        MenuRouter.MenuView view = (MenuRouter.MenuView) getView();
        if (view != null) {
            view.selectTab(tab);
        }
    }

    @Override
    public void onTabSelected(MenuRouter.MenuTab tab) {
        // Only onTabChanged updates selectedTab, so tapping CASHIER twice before it runs calls
        // showCashier twice.
        if (tab != selectedTab) {
            MenuRouter.MenuView view = (MenuRouter.MenuView) getView();
            if (view != null) {
                switch (tab) {
                    case HOME:
                        view.showHome();
                        break;
                    case CASHIER:
                        view.showCashier();
                        break;
                    case COUPONS:
                        view.showCoupons();
                        break;
                    case MENU:
                        view.showMenu();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
