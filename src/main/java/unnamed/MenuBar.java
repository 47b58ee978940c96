/*
 * Adds a bottom tab bar to an activity and routes its taps to a MenuPresenter. The presenter calls
 * back into the MenuRouter.MenuView methods here to mark tabs, show badges, hide tabs and open the
 * lobby, cashier, coupons or menu screen. The first time, start wraps the activity's content view
 * and the bar into a vertical column, and it does so again once the column has been detached; it
 * then attaches the presenter, and stop detaches it. The content view has to be set before start,
 * since install moves the first child of android.R.id.content.
 */
package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.enums.CashierType;
import com.zaltanor.androidnative.mvp.cashier.CashierActivity;
import com.zaltanor.androidnative.mvp.lobby.lobby.LobbyActivity;
import com.zaltanor.androidnative.mvp.menu.menuscreen.MenuScreenActivity;
import com.zaltanor.androidnative.mvp.user.coupons.CouponsActivity;

import java.util.EnumMap;
import java.util.Map;

/**
 * The bottom navigation of a screen: it puts the tab bar under the screen's content and opens the
 * screen of the tab tapped, as its MenuPresenter decides.
 */
public class MenuBar implements MenuRouter.MenuView {

    private final BaseActivity activity;
    private final MenuPresenter presenter = new MenuPresenter();
    /**
     * EnumMap keeps the tabs in MenuTab declaration order. install fills it, so it is empty until
     * the first start.
     */
    private final Map<MenuRouter.MenuTab, View> tabs = new EnumMap<>(MenuRouter.MenuTab.class);
    private View badge;
    private View couponBadge;
    /**
     * The wrapper that holds the screen and the bar. A null or parentless column tells start to
     * install again.
     */
    private LinearLayout column;
    /**
     * Lets onContentChanged rebuild only while the bar is showing.
     */
    private boolean started;

    public MenuBar(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Moves the content view set in onCreate into a column above the bar.
     */
    private void install() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The screen is detached from content before being added to the column, since a view can
        // have only one parent.
        View screen = content.getChildAt(0);
        content.removeView(screen);
        column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the screen all the space the bar leaves.
        column.addView(screen, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // With attachToRoot false, inflate returns the bar itself, so the lookups below search
        // within it. It is added after the screen so that it sits below it.
        View bar = LayoutInflater.from(activity).inflate(R.layout.view_menu_bar, column, false);
        column.addView(bar);
        content.addView(column);
        tabs.put(MenuRouter.MenuTab.HOME, bar.findViewById(R.id.menu_tab_home));
        tabs.put(MenuRouter.MenuTab.CASHIER, bar.findViewById(R.id.menu_tab_cashier));
        tabs.put(MenuRouter.MenuTab.COUPONS, bar.findViewById(R.id.menu_tab_coupons));
        tabs.put(MenuRouter.MenuTab.MENU, bar.findViewById(R.id.menu_tab_menu));
        badge = bar.findViewById(R.id.menu_badge);
        couponBadge = bar.findViewById(R.id.menu_coupon_badge);
        // The entry is final so the anonymous listener can capture it. Each tap passes its tab's
        // key to the presenter.
        for (final Map.Entry<MenuRouter.MenuTab, View> tab : tabs.entrySet()) {
            tab.getValue().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onTabSelected(tab.getKey());
                }
            });
        }
    }

    /**
     * Shows the bar, again under a content view set since, and follows the session and badges
     * until stop.
     */
    public void start() {
        // A column without a parent means the content view was replaced, so install wraps the new
        // one and rebinds the tab map and badges.
        if (column == null || column.getParent() == null) {
            install();
        }
        started = true;
        presenter.attachView(this);
    }

    public void stop() {
        started = false;
        presenter.detachView(this);
    }

    /**
     * A new content view drops the bar: while started, it is put under the new one.
     */
    public void onContentChanged() {
        if (started) {
            // stop then start detaches the presenter, rebuilds the bar through start's check, and
            // attaches the presenter to the new bar.
            stop();
            start();
        }
    }

    /**
     * Marks the screen's own tab; null marks none.
     */
    public void setTab(MenuRouter.MenuTab tab) {
        presenter.onTabChanged(tab);
    }

    @Override
    public void selectTab(MenuRouter.MenuTab tab) {
        for (Map.Entry<MenuRouter.MenuTab, View> entry : tabs.entrySet()) {
            // At most one tab is selected. None is selected when tab is null, since no key equals
            // null.
            entry.getValue().setSelected(entry.getKey() == tab);
        }
    }

    @Override
    public void setBadgeVisible(boolean visible) {
        badge.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCouponBadgeVisible(boolean visible) {
        couponBadge.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTab(MenuRouter.MenuTab tab) {
        tabs.get(tab).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTab(MenuRouter.MenuTab tab) {
        tabs.get(tab).setVisibility(View.GONE);
    }

    @Override
    public void showHome() {
        // CLEAR_TOP with SINGLE_TOP returns to an existing lobby instance and finishes the
        // activities above it, instead of stacking a new lobby.
        activity.startActivity(new Intent(activity, LobbyActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    public void showCashier() {
        CashierActivity.start(activity, CashierType.DEPOSIT);
    }

    @Override
    public void showCoupons() {
        CouponsActivity.startCouponsActivity(activity, null, null);
    }

    @Override
    public void showMenu() {
        MenuScreenActivity.start(activity);
    }

    @Override
    public void showError(ErrorInfo errorInfo) {
        // Errors and lost connections are shown by the hosting activity, not by the bar.
        activity.showError(errorInfo);
    }

    @Override
    public void showNoConnection() {
        activity.showNoConnection();
    }
}
