/*
 * Drives the lobby activity under Robolectric against a test server whose JSON state the tests
 * read and edit through HostApplication.server. Each test first boots the app, then builds one
 * resumed lobby. The helpers are built on LobbyTestSupport.waitFor, which idles the main looper
 * until a condition holds: logIn waits for the user lobby, games waits for a filled game list,
 * tile scrolls the list to find a game's row, and nextStarted polls for the intent the lobby
 * starts. Assertions check shown views, data held by ServiceLocator's services, the server's state
 * and the intents started.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.model.api.game.Category;
import com.zaltanor.androidnative.mvp.lobby.lobby.LobbyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The lobby from the app's start against the stand-in server: guest and user lobbies, balance,
 * favourites, jackpots, tile events and game launch.
 */
@RunWith(RobolectricTestRunner.class)
public class LobbyScreenTest {

    /**
     * The lobby under test; anActiveFilterTurnsTheIconOn swaps in a second instance, so tearDown
     * acts on whichever one is current.
     */
    private LobbyActivity lobby;

    @Before
    public void setUp() {
        // Booting comes first so the app is ready before the activity is built; setup() takes the
        // activity through create, start and resume.
        LobbyTestSupport.boot();
        lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
    }

    /** An open coupon tooltip would follow its anchor's layouts into the next test. */
    @After
    public void tearDown() {
        lobby.hideTooltip();
    }

    /**
     * Passes no callback and waits for both the logged-in session and the lobby_tabs view, so
     * callers see the user lobby's layout and not just a logged-in session.
     */
    private void logIn(String username, String password) throws Exception {
        final SessionManager session = ServiceLocator.getSessionManager();
        session.logIn(username, password, null);
        // waitFor idles the main looper up to 500 times with 10 ms sleeps, about five seconds,
        // then fails with "Timed out".
        LobbyTestSupport.waitFor(() -> session.isLoggedIn() && lobby.findViewById(R.id.lobby_tabs) != null);
    }

    /**
     * The list is looked up again on each poll and once more at the end, because the view may not
     * exist when the wait starts.
     */
    private RecyclerView games() throws Exception {
        LobbyTestSupport.waitFor(() -> {
            RecyclerView list = (RecyclerView) lobby.findViewById(R.id.games_list);
            return list != null && list.getAdapter().getItemCount() > 0;
        });
        return (RecyclerView) lobby.findViewById(R.id.games_list);
    }

    /** Scrolls the list until the tile of this game is on screen, and returns it. */
    private static View tile(RecyclerView list, String name) throws Exception {
        // Only attached children can be searched, so each adapter position is scrolled to in turn.
        // With 20 games this is up to 20 scrolls, each followed by a scan of the visible rows.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // A condition that is always true makes waitFor idle the looper exactly once, which
            // lays out the scrolled rows.
            LobbyTestSupport.waitFor(() -> true);
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView text = (TextView) list.getChildAt(c).findViewById(R.id.game_name);
                if (text != null && text.getText().toString().equals(name)) {
                    return list.getChildAt(c);
                }
            }
        }
        // Reached only when no position showed a row whose game_name text equals the name.
        throw new AssertionError("No tile " + name);
    }

    /**
     * The one-element array lets the lambda hand the match out. getNextStartedActivity pops the
     * queue, so intents for other classes taken while polling are dropped.
     */
    private static Intent nextStarted(String className) throws Exception {
        final Intent[] found = new Intent[1];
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
    public void guestLobbyListsTheCategoriesAndGames() throws Exception {
        RecyclerView list = games();
        // The guest lobby must show both the sign-up and the log-in buttons.
        assertTrue(lobby.findViewById(R.id.button_sign_up).isShown());
        assertTrue(lobby.findViewById(R.id.button_log_in).isShown());
        assertNotNull(tile(list, "Golden Reels"));
        assertNotNull(tile(list, "Baccarat"));
        // The category order comes from the coupon category provider and must match these four
        // display names exactly.
        List<Category> categories = ServiceLocator.getCouponCategoryProvider().getCategories();
        List<String> names = new ArrayList<>();
        for (Category category : categories) {
            names.add(category.getDisplayName());
        }
        assertEquals(Arrays.asList("Popular", "Progressives", "Slots", "Table Games"), names);
    }

    @Test
    public void popularKeepsTheCdnLimitInPopularityOrder() throws Exception {
        games();
        // The first category of the repository is expected to hold six games, in this order at its
        // head.
        Category popular = ServiceLocator.getCategoryRepository().getCategories().get(0);
        assertEquals(6, popular.getGames().size());
        assertEquals("Golden Reels", popular.getGames().get(0).getName());
        assertEquals("Blackjack", popular.getGames().get(1).getName());
    }

    @Test
    public void aGuestsGameLaunchOpensTheGamePageWithoutAToken() throws Exception {
        tile(games(), "Cherry Blast").performClick();
        String url = nextStarted("com.zaltanor.androidnative.mvp.webpage.WebPageActivity").getStringExtra("EXTRA_URL");
        // A guest's URL carries an empty login and token and real=false; game=104 is the value
        // this server gives the clicked game.
        assertTrue(url, url.contains("/games/play.html?skin=1&login=&real=false&token=&game=104&mach=1&denom=0&hands=1&return="));
    }

    @Test
    public void aPlayersGameLaunchCarriesAFreshToken() throws Exception {
        logIn("alice", "alice123");
        tile(games(), "Cherry Blast").performClick();
        String url = nextStarted("com.zaltanor.androidnative.mvp.webpage.WebPageActivity").getStringExtra("EXTRA_URL");
        // The missing "token=&" proves the token is not empty. For example, "...token=&game=104"
        // fails the check, while "...token=ab12&game=104" passes.
        assertTrue(url, url.contains("login=alice&real=true&token=") && !url.contains("token=&"));
    }

    @Test
    public void userLobbyShowsTheBalanceAndTheDialogOpensTheCashier() throws Exception {
        logIn("alice", "alice123");
        final TextView title = (TextView) lobby.findViewById(R.id.toolbar_title);
        // The expected text goes through LocaleFormatter, so the check holds whatever money format
        // the app has loaded.
        LobbyTestSupport.waitFor(() -> title.getText().toString().equals(LocaleFormatter.formatNumber(1500.5)));
        title.performClick();
        BalanceDialog dialog = (BalanceDialog) ShadowDialog.getLatestDialog();
        // Bonus 25.0 and comp points 120 are read from the dialog's own views, not from the
        // toolbar.
        assertEquals(LocaleFormatter.formatNumber(25.0), ((TextView) dialog.findViewById(R.id.bonus_value)).getText().toString());
        assertEquals(LocaleFormatter.formatNumber(120), ((TextView) dialog.findViewById(R.id.comp_points_value)).getText().toString());
        dialog.findViewById(R.id.balance_action).performClick();
        assertNotNull(nextStarted("com.zaltanor.androidnative.mvp.cashier.CashierActivity"));
    }

    @Test
    public void aBalanceDialogOpenedOverAnotherFollowsTheBalance() throws Exception {
        logIn("alice", "alice123");
        final TextView title = (TextView) lobby.findViewById(R.id.toolbar_title);
        LobbyTestSupport.waitFor(() -> title.getText().toString().equals(LocaleFormatter.formatNumber(1500.5)));
        // The second click opens another dialog over the first, and getLatestDialog returns that
        // top one.
        title.performClick();
        title.performClick();
        final BalanceDialog dialog = (BalanceDialog) ShadowDialog.getLatestDialog();
        // Players[0] is the entry of the account logged in above; its balance is raised to 1600 on
        // the server, and load() fetches it again so the open dialog has to refresh.
        HostApplication.server.getState().getAsJsonArray("Players").get(0).getAsJsonObject()
                .getAsJsonObject("Balances").addProperty("Balance", 1600.0);
        ServiceLocator.getBalanceManager().load();
        LobbyTestSupport.waitFor(() -> ((TextView) dialog.findViewById(R.id.balance_value)).getText().toString()
                .equals(LocaleFormatter.formatNumber(1600.0)));
    }

    @Test
    public void theToolbarIconStopsOpeningTheCashierOnceTheCdnTurnsBalanceClicksOff() throws Exception {
        logIn("alice", "alice123");
        final CdnPages cdn = ServiceLocator.getCdnPages();
        // The configuration must be loaded once before it is edited, or the later reload would not
        // show a change.
        LobbyTestSupport.waitFor(() -> cdn.getConfiguration() != null);
        HostApplication.server.getState().getAsJsonObject("Configuration").getAsJsonObject("CDNConfig")
                .addProperty("BalanceClickEnabled", false);
        cdn.load();
        LobbyTestSupport.waitFor(() -> !cdn.getConfiguration().getCDNConfig().isBalanceClickEnabled());
        // One more looper pass lets the lobby react to the new configuration before the icon is
        // clicked.
        LobbyTestSupport.waitFor(() -> true);
        lobby.findViewById(R.id.toolbar_icon).performClick();
        LobbyTestSupport.waitFor(() -> true);
        Intent started;
        // Drains every queued intent. The test passes when nothing starts, or when only other
        // screens start.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(started.getComponent().getClassName().endsWith("CashierActivity"));
        }
    }

    @Test
    public void aToggledFavouriteShowsInFavoritesAndTheServerKeepsIt() throws Exception {
        logIn("bruno", "bruno123");
        tile(games(), "Ocean Pearls").findViewById(R.id.game_favorite).performClick();
        // Players[1] is the second account, the one logged in here, and "105-1-0" is the
        // identifier the server keeps for the toggled game.
        final JsonArray kept = HostApplication.server.getState().getAsJsonArray("Players").get(1).getAsJsonObject().getAsJsonArray("FavoriteGames");
        LobbyTestSupport.waitFor(() -> kept.contains(new JsonPrimitive("105-1-0")));
        ((android.support.v4.view.ViewPager) lobby.findViewById(R.id.pager)).setCurrentItem(1);
        final RecyclerView favorites = (RecyclerView) lobby.findViewById(R.id.favorites_list);
        LobbyTestSupport.waitFor(() -> favorites.getAdapter().getItemCount() == 1);
        assertNotNull(tile(favorites, "Ocean Pearls"));
    }

    @Test
    public void favouritesAreRestoredOnLogin() throws Exception {
        logIn("alice", "alice123");
        ((android.support.v4.view.ViewPager) lobby.findViewById(R.id.pager)).setCurrentItem(1);
        final RecyclerView[] favorites = new RecyclerView[1];
        // The assignment inside the condition keeps the list once it appears; the array lets the
        // lambda write it.
        LobbyTestSupport.waitFor(() -> (favorites[0] = (RecyclerView) lobby.findViewById(R.id.favorites_list)) != null
                && favorites[0].getAdapter().getItemCount() == 1);
        assertNotNull(tile(favorites[0], "Golden Reels"));
        // With a favourite present, the empty-list message must stay hidden.
        assertFalse(lobby.findViewById(R.id.favorites_message).isShown());
    }

    @Test
    public void aProgressiveTileShowsItsJackpot() throws Exception {
        final RecyclerView list = games();
        // The jackpot text arrives after the tile, so the tile is found again on each poll. If
        // tile throws, the AssertionError leaves waitFor at once and does not keep polling.
        LobbyTestSupport.waitFor(() -> {
            TextView jackpot = (TextView) tile(list, "Pharaoh's Fortune").findViewById(R.id.game_jackpot);
            return jackpot.isShown() && jackpot.getText().length() > 0;
        });
        // A game without a progressive keeps its jackpot view hidden.
        assertFalse(tile(list, "Golden Reels").findViewById(R.id.game_jackpot).isShown());
    }

    @Test
    public void tileInfoAndCategoryHeaderOpenTheirScreens() throws Exception {
        RecyclerView list = games();
        tile(list, "Baccarat").findViewById(R.id.game_info).performClick();
        // The info button passes the game's identifier, "203-1-0", to the info screen.
        assertEquals("203-1-0", nextStarted("com.zaltanor.androidnative.mvp.gameinfo.GameInfoActivity").getStringExtra("EXTRA_GAME_ID"));
        list.scrollToPosition(0);
        LobbyTestSupport.waitFor(() -> true);
        // After scrolling to position 0, the first child is taken as the category header, and its
        // click must pass category id 1.
        list.getChildAt(0).performClick();
        assertEquals(1, nextStarted("com.zaltanor.androidnative.mvp.game.categoryscreen.CategoryScreenActivity").getIntExtra("EXTRA_CATEGORY_ID", -1));
    }
    @Test
    public void theSearchAndFilterItemsOpenTheirScreens() throws Exception {
        games();
        // The search item is clicked only after the games load, so the menu is in place.
        shadowOf(lobby).clickMenuItem(R.id.action_search_menu_item);
        assertNotNull(nextStarted("com.zaltanor.androidnative.mvp.search.SearchActivity"));
        // With no filter on, the filter item goes straight to the filter screen.
        shadowOf(lobby).clickMenuItem(R.id.action_filter_menu_item);
        assertNotNull(nextStarted("com.zaltanor.androidnative.mvp.filter.FilterActivity"));
    }
    @Test
    public void anActiveFilterTurnsTheIconOn() throws Exception {
        // The filter is saved before a new lobby is built, so that lobby reads it while it is
        // created.
        FilterSettings settings = new FilterSettings();
        settings.enabled = true;
        settings.lines = "25";
        ServiceLocator.getCategorySource().saveFilter(settings);
        org.robolectric.android.controller.ActivityController<LobbyActivity> controller = Robolectric.buildActivity(LobbyActivity.class).setup();
        // Replacing the field makes tearDown close the tooltip of this lobby; the lobby from setUp
        // stays alive.
        lobby = controller.get();
        games();
        android.view.MenuItem filter = ((android.support.v7.widget.Toolbar) lobby.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_filter_menu_item);
        // Robolectric's drawable shadow reports the resource the icon came from; the filled filter
        // icon marks an active filter.
        assertEquals(R.drawable.ic_filter_24dp, shadowOf(filter.getIcon()).getCreatedFromResId());
        // This lobby is torn down here because it was built outside setUp.
        controller.pause().stop().destroy();
    }
}
