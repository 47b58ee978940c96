/*
 * Robolectric tests that use the Device helper to launch the app, wait for activities and find the
 * one on top. The OneReadApp application seeds the server state before the tests run. Each test
 * launches a Device, waits for the lobby and opens screens through the lobby's bar tabs.
 * logInAndOpen logs alice in through the session manager and backs out of the promo message screen
 * that follows a login. The tests then check the promotions badge against alice's Read list in the
 * server state, and the message shown when a coupon is refused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.mvp.lobby.lobby.LobbyActivity;
import com.zaltanor.androidnative.mvp.menu.menuscreen.MenuScreenActivity;
import com.zaltanor.androidnative.mvp.promotion.PromotionsActivity;
import com.zaltanor.androidnative.mvp.user.coupons.CouponsActivity;
import com.zaltanor.androidnative.mvp.user.login.LoginActivity;
import com.zaltanor.androidnative.mvp.user.messages.promo.PromoMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A player's promotions and coupons, reached from the lobby's bar and menu as the device runs them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlayerMenuTest.OneReadApp.class)
public class PlayerMenuTest {

    /** Alice has read the fourth of the four promotions that a guest sees. */
    public static class OneReadApp extends HostApplication {
        /**
         * Adds promotion id 14 to alice's Read array in the seeded state. Four promotions with one
         * read leaves the unread count of 3 that the first test waits for.
         */
        @Override
        protected void seed(JsonObject state) {
            alice(state).getAsJsonArray("Read").add(14);
        }
    }

    /**
     * Set by each test through Device.launch before openTab or any wait is used.
     */
    private Device device;

    private static JsonObject alice(JsonObject state) {
        // Walks Promo, then Players, then alice in the server's JSON state; the tests then read
        // and change that object in place.
        return state.getAsJsonObject("Promo").getAsJsonObject("Players").getAsJsonObject("alice");
    }

    /** Opens the tab of the lobby's bar. */
    private <T extends Activity> T openTab(int tab, Class<T> screen) {
        // Waits for the lobby, then until the tab is shown in it, because clicking a tab before it
        // is shown would not reach the screen. Returns once an activity of the requested class is
        // present.
        LobbyActivity lobby = device.waitFor(LobbyActivity.class);
        device.waitFor("the bar", () -> Device.shown(lobby, tab));
        lobby.findViewById(tab).performClick();
        return device.waitFor(screen);
    }

    /** Logs alice in from the lobby and opens the bar's tab. */
    private <T extends Activity> T logInAndOpen(int tab, Class<T> screen) {
        device = Device.launch();
        device.waitFor(LobbyActivity.class);
        // Logs in directly through the session manager instead of the login screen. A login opens
        // the promo message screen, and pressing back closes it so the lobby's bar can be used
        // again.
        ServiceLocator.getSessionManager().logIn("alice", "alice123", null);
        device.waitFor(PromoMessageActivity.class).onBackPressed();
        return openTab(tab, screen);
    }

    private static int promotionsRow(MenuScreenActivity menu) {
        // Looks up the promotions row by its id instead of a fixed position, because the number of
        // rows depends on the login state. Returns -1 while the adapter is null or the row is
        // missing.
        ListAdapter rows = ((ListView) menu.findViewById(R.id.menu_screen_listview)).getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            if (((MenuItem) rows.getItem(i)).getId() == MenuItem.Id.PROMOTIONS) {
                return i;
            }
        }
        return -1;
    }

    private static int promotionsBadge(MenuScreenActivity menu) {
        int row = promotionsRow(menu);
        ListView list = menu.findViewById(R.id.menu_screen_listview);
        // Returns -1 when there is no promotions row, so a wait for a particular count keeps
        // polling instead of failing.
        return row < 0 ? -1 : ((MenuItem) list.getAdapter().getItem(row)).getNotificationCount();
    }

    @Test
    public void afterALoginTheMenusBadgeCountsThePlayersUnreadPromotions() {
        // Starts as a guest, so the menu's last row is the user status row, and clicking it opens
        // the login screen.
        device = Device.launch();
        MenuScreenActivity menu = openTab(R.id.menu_tab_menu, MenuScreenActivity.class);
        ListView rows = menu.findViewById(R.id.menu_screen_listview);
        device.waitFor("the menu", () -> rows.getAdapter() != null);
        rows.performItemClick(null, rows.getAdapter().getCount() - 1, 0);

        LoginActivity login = device.waitFor(LoginActivity.class);
        // The login button is enabled only once the login rules have loaded, and typing before
        // that could be lost to a reset, so the test waits first.
        device.waitFor("the login rules", () -> login.findViewById(R.id.button_login).isEnabled());
        ((EditText) login.findViewById(R.id.edit_username)).setText("alice");
        ((EditText) login.findViewById(R.id.edit_password)).setText("alice123");
        // A far server: the promotions' reload after the login comes late.
        HostApplication.server.setLatency(300);
        login.findViewById(R.id.button_login).performClick();
        // Passes only once the menu is back on top and its badge shows 3: the four promotions
        // minus the seeded read id 14, after the delayed reload.
        device.waitFor("the player's unread count", () -> device.top() == menu && promotionsBadge(menu) == 3);
    }

    @Test
    public void swipingToTheLastUnreadCardMarksOnlyTheCardsShown() {
        MenuScreenActivity menu = logInAndOpen(R.id.menu_tab_menu, MenuScreenActivity.class);
        // Waits for the promotions row to appear and then clicks it by its current position.
        device.waitFor("the menu", () -> promotionsRow(menu) >= 0);
        ((ListView) menu.findViewById(R.id.menu_screen_listview)).performItemClick(null, promotionsRow(menu), 0);
        PromotionsActivity promotions = device.waitFor(PromotionsActivity.class);
        // Captured once. Like the other waits, this one relies on the server appending to this
        // same array. It starts with the seeded 14 and must reach 2 once the first card is shown.
        JsonArray read = alice(HostApplication.server.getState()).getAsJsonArray("Read");
        device.waitFor("the first card read", () -> read.size() == 2);
        // The right toggle switches the pager to a set of two cards, and the test checks that
        // count before swiping.
        promotions.findViewById(R.id.promotions_toggle_right).performClick();
        ViewPager pager = promotions.findViewById(R.id.promotions_pager);
        assertEquals(2, pager.getAdapter().getCount());

        // Showing the second card must record id 13 as the third read entry and drop the pager to
        // one card. Back on the menu, 4 promotions minus the 3 read ids leaves a badge of 1.
        pager.setCurrentItem(1);
        device.waitFor("the swiped card read", () -> read.size() == 3);
        assertEquals(13, read.get(2).getAsInt());
        assertEquals(1, pager.getAdapter().getCount());
        promotions.onBackPressed();
        device.waitFor("the menu's badge", () -> device.top() == menu && promotionsBadge(menu) == 1);
    }

    @Test
    public void aRefusedListedCouponIsNamedInItsMessage() {
        // Waits for both listed coupons and for the enter-code button; the button's enabled state
        // is part of the condition before it is clicked.
        CouponsActivity coupons = logInAndOpen(R.id.menu_tab_coupons, CouponsActivity.class);
        ListView list = coupons.findViewById(R.id.coupons_list);
        device.waitFor("the coupons", () -> list.getAdapter().getCount() == 2 && coupons.findViewById(R.id.coupons_enter_code).isEnabled());
        coupons.findViewById(R.id.coupons_enter_code).performClick();
        AlertDialog entry = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) entry.findViewById(R.id.coupons_code)).setText("NOSUCH");
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits only until some other dialog replaces the entry dialog; the text of that first
        // refusal is not checked.
        device.waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != entry);

        // The active coupon 503 is added to alice's server state after the list has loaded, so
        // only the redeem request sees it and the server refuses it.
        JsonObject active = new JsonObject();
        active.addProperty("CouponId", 503);
        alice(HostApplication.server.getState()).add("Active", active);
        CouponListContract.CouponListItem listed = (CouponListContract.CouponListItem) list.getAdapter().getItem(0);
        // Calls the screen's onCouponRedeem directly with the first listed item and confirms
        // through the positive button of the dialog that follows.
        coupons.onCouponRedeem(listed);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.waitFor("the second refusal", () -> ShadowDialog.getLatestDialog() != confirm);
        View message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The refusal text must be coupon_redeem_error formatted with the coupon's title and the
        // server's reason string.
        assertEquals(coupons.getString(R.string.coupon_redeem_error, listed.title, "You already have an active coupon"),
                ((TextView) message).getText().toString());
    }
}
