package unnamed;

/**
 * The bottom navigation's tabs, the bar that shows them and the listener that its taps reach.
 */
public interface MenuRouter {

    enum MenuTab {
        HOME,
        CASHIER,
        COUPONS,
        MENU
    }

    interface MenuView extends BaseView {

        void selectTab(MenuTab tab);

        void setBadgeVisible(boolean visible);

        void setCouponBadgeVisible(boolean visible);

        void showTab(MenuTab tab);

        void hideTab(MenuTab tab);

        void showHome();

        void showCashier();

        void showCoupons();

        void showMenu();
    }

    interface MenuListener {

        void onTabChanged(MenuTab tab);

        void onTabSelected(MenuTab tab);
    }
}
