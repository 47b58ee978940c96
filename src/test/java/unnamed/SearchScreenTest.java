/*
 * Exercises the search screen after LobbyTestSupport has booted the app. Typing into the query
 * field triggers a search whose results arrive later, so tests wait on the list adapter. They then
 * pick an item by its display name and read the activity it starts, draining started intents until
 * one of the expected class appears. Other tests cover the minimum query length, the five-entry
 * history with its clear control, and the rebuilt index after a filter change made while the
 * screen was stopped.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.mvp.filter.FilterActivity;
import com.zaltanor.androidnative.mvp.game.categoryscreen.CategoryScreenActivity;
import com.zaltanor.androidnative.mvp.search.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The search screen against the stand-in's catalogue: matching, picks, and the stored history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts on a booted app.
        LobbyTestSupport.boot();
    }

    /**
     * Reads names from the adapter rather than from child views, so it also counts results that
     * are not laid out yet.
     */
    private static List<String> shown(SearchActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.search_results);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((SearchContract.SearchResultItem) list.getAdapter().getItem(i)).result.getDisplayName());
        }
        return names;
    }

    /**
     * Setting the text starts the search; results come later, so callers wait before reading them.
     */
    private static SearchActivity type(String query) throws Exception {
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_query)).setText(query);
        return activity;
    }

    /**
     * position serves as both position and id. If the name is not shown, indexOf gives -1 and no
     * child is found.
     */
    private static void pick(SearchActivity activity, String name) {
        ListView list = (ListView) activity.findViewById(R.id.search_results);
        int position = shown(activity).indexOf(name);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void pickingAGameLaunchesItAndKeepsItInTheHistory() throws Exception {
        final SearchActivity activity = type("gold");
        LobbyTestSupport.waitFor(() -> shown(activity).contains("Golden Reels"));
        pick(activity, "Golden Reels");
        LobbyTestSupport.waitFor(() -> activity.isFinishing());
        Intent started = nextStarted("com.zaltanor.androidnative.mvp.webpage.WebPageActivity");
        // For a guest, the launch URL carries an empty login and token and real=false, along with
        // the game and machine ids.
        assertTrue(started.getStringExtra("EXTRA_URL"), started.getStringExtra("EXTRA_URL").contains("/games/play.html?skin=1&login=&real=false&token=&game=101&mach=1"));

        // A new screen with an empty query lists the history, which now holds the picked game, and
        // shows the clear-history control.
        final SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        LobbyTestSupport.waitFor(() -> shown(again).contains("Golden Reels"));
        assertTrue(again.findViewById(R.id.search_clear_history).isShown());
    }

    @Test
    public void pickingACategoryOpensTheCategoryScreen() throws Exception {
        final SearchActivity activity = type("table");
        LobbyTestSupport.waitFor(() -> shown(activity).contains("Table Games"));
        pick(activity, "Table Games");
        Intent started = nextStarted(CategoryScreenActivity.class.getName());
        // A default of -1 tells a missing extra apart from a real category id.
        assertEquals(4, started.getIntExtra("EXTRA_CATEGORY_ID", -1));
    }

    @Test
    public void matchesNamesFromTwoCharactersWithCategoriesFirst() throws Exception {
        // One character runs the search to the end but matches nothing; "sl" produces results,
        // with the category "Slots" first.
        final SearchActivity activity = type("s");
        LobbyTestSupport.waitFor(() -> !activity.findViewById(R.id.search_loading).isShown());
        assertEquals(0, shown(activity).size());
        ((EditText) activity.findViewById(R.id.search_query)).setText("sl");
        LobbyTestSupport.waitFor(() -> !shown(activity).isEmpty());
        assertEquals("Slots", shown(activity).get(0));
    }

    @Test
    public void equalStringResultsAreOneKey() {
        // StringParcel equality and hashing follow the wrapped string, so two equal parcels count
        // as one key.
        assertEquals(1, new HashSet<>(Arrays.asList(new StringParcel("slots"), new StringParcel("slots"))).size());
    }

    @Test
    public void historyKeepsTheLastFivePicksAndClears() throws Exception {
        SearchHistory history = ServiceLocator.getSearchHistory();
        GameLibrary games = ServiceLocator.getGameLibrary();
        List<String> picked = new ArrayList<>();
        for (com.zaltanor.androidnative.model.api.game.Game game : games.getGames()) {
            // Every game is added directly to history, more than five in all.
            history.add(new GameItem(game));
            picked.add(game.getName());
        }
        assertTrue(picked.size() > 5);
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Only the last five picks remain, in the order they were added, as the subList comparison
        // shows.
        LobbyTestSupport.waitFor(() -> shown(activity).size() == 5);
        assertEquals(picked.subList(picked.size() - 5, picked.size()), shown(activity));
        activity.findViewById(R.id.search_clear_history).performClick();
        // The click clears the stored history at once, with no waiting.
        assertEquals(0, history.getItems().size());
    }

    @Test
    public void gamesFilteredOutWhileAwayAreNoLongerFound() throws Exception {
        // The controller is kept so that the same activity can be paused, stopped and later
        // restarted.
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class).setup();
        ((EditText) search.get().findViewById(R.id.search_query)).setText("gold");
        LobbyTestSupport.waitFor(() -> shown(search.get()).contains("Golden Reels"));
        search.pause().stop();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
        final Spinner reels = (Spinner) filter.findViewById(R.id.filter_reels);
        LobbyTestSupport.waitFor(() -> reels.getAdapter() != null && reels.getAdapter().getCount() > 1);
        // Selects the "5x4" option if it is offered; the last matching index wins.
        for (int i = 0; i < reels.getAdapter().getCount(); i++) {
            if ("5x4".equals(String.valueOf(reels.getAdapter().getItem(i)))) {
                reels.setSelection(i);
            }
        }
        filter.findViewById(R.id.filter_apply).performClick();
        // Back on the search screen, the index is built again from the filtered categories.
        search.restart().resume();
        LobbyTestSupport.waitFor(() -> !shown(search.get()).contains("Golden Reels"));
    }

    /**
     * Consumes started intents until one for the given class appears; intents for other classes
     * are discarded along the way, and the one-element array lets the lambda hand the match out.
     */
    private static Intent nextStarted(String type) throws Exception {
        final Intent[] found = new Intent[1];
        LobbyTestSupport.waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent().getClassName().equals(type)) {
                found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
