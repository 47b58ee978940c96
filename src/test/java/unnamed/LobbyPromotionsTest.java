/*
 * Tests the lobby's promotion banners and coupon state on a visible LobbyActivity built for each
 * test and torn down after it. Helpers log a player in, redeem a code straight through the coupon
 * source, find the coupon tooltip among the window manager's views, collect game names by
 * scrolling the games list, and wait for a started activity of a given class. Some tests read a
 * player's record in the server's state, and failWith makes the server's replies fail for the
 * error path.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.enums.RedeemCouponLocation;
import com.zaltanor.androidnative.model.api.coupons.RedeemCoupon;
import com.zaltanor.androidnative.mvp.lobby.lobby.LobbyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.HashSet;
import java.util.Set;

/**
 * The lobby's promotion banner row and its coupon state against the stand-in: banners, the coupon
 * tooltips, the coupon-restricted games, free spins and their winnings.
 */
@RunWith(RobolectricTestRunner.class)
public class LobbyPromotionsTest {

    private ActivityController<LobbyActivity> controller;
    private LobbyActivity lobby;

    @Before
    public void setUp() {
        LobbyTestSupport.boot();
        // visible() attaches the lobby's window, so isShown and the tooltip's separate window
        // work.
        controller = Robolectric.buildActivity(LobbyActivity.class).setup().visible();
        lobby = controller.get();
    }

    /** Closing the lobby takes its tooltip window down with it. */
    @After
    public void tearDown() {
        // The tooltip is hidden before the lifecycle calls because it is shown in a window of its
        // own.
        lobby.hideTooltip();
        controller.pause().stop().destroy();
    }

    private void logIn(String username, String password) throws Exception {
        final SessionManager session = ServiceLocator.getSessionManager();
        session.logIn(username, password, null);
        // Waits for both the session and the lobby's tabs view, so tests start on the lobby after
        // login.
        LobbyTestSupport.waitFor(() -> session.isLoggedIn() && lobby.findViewById(R.id.lobby_tabs) != null);
    }

    private void redeem(String code) throws Exception {
        final CouponSource coupons = ServiceLocator.getCouponSource();
        final boolean[] done = new boolean[1];
        // On success the callback refreshes the coupon source so the lobby sees the new active
        // coupon; an error fails the test with its error code.
        coupons.redeem(code, RedeemCouponLocation.COUPON_CODE, new ResponseCallback<RedeemCoupon>() {
            @Override
            public void onSuccess(RedeemCoupon result) {
                done[0] = true;
                coupons.refresh();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                throw new AssertionError(errorInfo.getErrorCode());
            }
        });
        // The one-slot array lets the callback report completion to this wait.
        LobbyTestSupport.waitFor(() -> done[0]);
    }

    /** The shown coupon tooltip's content, or null. */
    private View tooltip() {
        // The tooltip is its own window root, so each root the window manager holds is searched
        // for the tooltip message; null when none has it.
        ShadowWindowManagerImpl windows = Shadow.extract(lobby.getWindowManager());
        for (View root : windows.getViews()) {
            if (root.findViewById(R.id.tooltip_message) != null) {
                return root;
            }
        }
        return null;
    }

    private View waitForTooltip(final String text) throws Exception {
        // Both the tooltip and its exact text are awaited, since an earlier tooltip can be showing
        // first.
        LobbyTestSupport.waitFor(() -> tooltip() != null
                && ((TextView) tooltip().findViewById(R.id.tooltip_message)).getText().toString().equals(text));
        return tooltip();
    }

    private RecyclerView games() throws Exception {
        // Waits until the games list exists and has items; it can be absent right after login.
        LobbyTestSupport.waitFor(() -> {
            RecyclerView list = (RecyclerView) lobby.findViewById(R.id.games_list);
            return list != null && list.getAdapter().getItemCount() > 0;
        });
        return (RecyclerView) lobby.findViewById(R.id.games_list);
    }

    /** The names on every game tile of the list. */
    private static Set<String> gameNames(RecyclerView list) throws Exception {
        // A RecyclerView has children only for rows on screen, so the list is scrolled to each
        // position and one wait round lets it lay out. Rows without a game name are skipped, and
        // the set merges names seen more than once.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            LobbyTestSupport.waitFor(() -> true);
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView text = (TextView) list.getChildAt(c).findViewById(R.id.game_name);
                if (text != null) {
                    names.add(text.getText().toString());
                }
            }
        }
        return names;
    }

    private static Intent nextStarted(String className) throws Exception {
        final Intent[] found = new Intent[1];
        // Drains started intents until one of the given class appears; intents of other classes
        // are consumed and dropped.
        LobbyTestSupport.waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent().getClassName().equals(className)) {
                found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aBannerTileOpensItsPromotionAndItsButtonRunsItsAction() throws Exception {
        final RecyclerView row = (RecyclerView) lobby.findViewById(R.id.category_promotions);
        final PromotionTileWidget[] tile = new PromotionTileWidget[1];
        // Waits until a tile in the banner row shows the "Golden Reels week" title.
        LobbyTestSupport.waitFor(() -> {
            for (int c = 0; c < row.getChildCount(); c++) {
                TextView title = (TextView) row.getChildAt(c).findViewById(R.id.promotion_title);
                if (title.getText().toString().equals("Golden Reels week")) {
                    tile[0] = (PromotionTileWidget) row.getChildAt(c);
                }
            }
            return tile[0] != null;
        });
        tile[0].performClick();
        // The tile opens its promotion with banner id 12, and its action button opens a web page
        // that launches game 101.
        assertEquals(12, nextStarted("com.zaltanor.androidnative.mvp.promotion.PromotionsActivity").getIntExtra("banner_id", 0));
        tile[0].findViewById(R.id.promotion_action).performClick();
        String url = nextStarted("com.zaltanor.androidnative.mvp.webpage.WebPageActivity").getStringExtra("EXTRA_URL");
        assertTrue(url, url.contains("&game=101&mach=1&"));
    }

    @Test
    public void anActiveCouponShowsItsTooltipAndOnlyItsGames() throws Exception {
        logIn("alice", "alice123");
        // Baccarat is listed before redeeming, so its later absence shows the coupon's game
        // restriction.
        assertTrue(gameNames(games()).contains("Baccarat"));
        redeem("SLOTS10");
        View shown = waitForTooltip("Coupon SLOTS10 is active.");
        // The SLOTS10 tooltip has no action button, unlike the free-spin one below.
        assertFalse(shown.findViewById(R.id.tooltip_action).isShown());
        final RecyclerView list = games();
        LobbyTestSupport.waitFor(() -> !gameNames(list).contains("Baccarat"));
        Set<String> names = gameNames(list);
        assertTrue(names.toString(), names.contains("Golden Reels"));
    }

    @Test
    public void aFreeSpinCouponsPlayLaunchesItsGame() throws Exception {
        logIn("alice", "alice123");
        redeem("SPIN10");
        View shown = waitForTooltip("10 free spins left on Cherry Blast.");
        TextView play = (TextView) shown.findViewById(R.id.tooltip_action);
        assertEquals("Play", play.getText().toString());
        play.performClick();
        String url = nextStarted("com.zaltanor.androidnative.mvp.webpage.WebPageActivity").getStringExtra("EXTRA_URL");
        // The Play link launches game 104 for alice with real=true, and the lobby's games narrow
        // to Cherry Blast alone.
        assertTrue(url, url.contains("login=alice&real=true&") && url.contains("&game=104&mach=1&"));
        assertEquals(new HashSet<>(java.util.Collections.singletonList("Cherry Blast")), gameNames(games()));
    }

    @Test
    public void freeSpinWinningsAwaitingADepositCanBeDiscarded() throws Exception {
        // bruno's record holds free-spin winnings awaiting a deposit, so logging in raises a
        // dialog offering them.
        logIn("bruno", "bruno123");
        LobbyTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("€12,50"));
        assertEquals("Discard", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Discard must remove the active coupon from bruno's record on the server, and then close
        // both the dialog and the tooltip.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        final com.google.gson.JsonObject bruno = HostApplication.server.getState().getAsJsonObject("Promo").getAsJsonObject("Players").getAsJsonObject("bruno");
        LobbyTestSupport.waitFor(() -> !bruno.has("Active"));
        LobbyTestSupport.waitFor(() -> !dialog.isShowing() && tooltip() == null);
        // One more wait round, so a dialog posted late would show before the final check.
        LobbyTestSupport.waitFor(() -> true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDiscardThatFailsKeepsTheWinningsOffered() throws Exception {
        logIn("bruno", "bruno123");
        LobbyTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // From here the server's replies fail with 500, so the discard fails and a refusal dialog
        // follows.
        HostApplication.server.failWith(500);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The refusal's message shows once the discard has failed.
        LobbyTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        // Replies are restored and the coupons refreshed, and the winnings offer with €12,50 must
        // show again.
        HostApplication.server.failWith(0);
        ServiceLocator.getCouponSource().refresh();
        LobbyTestSupport.waitFor(() -> {
            TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            return ShadowDialog.getLatestDialog().isShowing() && message != null && message.getText().toString().contains("€12,50");
        });
    }
}
