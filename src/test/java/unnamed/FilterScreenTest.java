/*
 * Tests FilterActivity against the lobby categories that CouponCategoryProvider builds from the
 * server's catalogue. setUp boots the app, registers a listener on the provider and waits for its
 * first categories. Each test sets the filter screen's spinners or checkboxes, presses apply and
 * waits for the provider's categories to change. The filter itself is kept by the category source,
 * whose getFilterSettings shows whether a filter is on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.model.api.game.Category;
import com.zaltanor.androidnative.model.api.game.Game;
import com.zaltanor.androidnative.mvp.filter.FilterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The filter screen and the filtered lobby categories, against the stand-in's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterScreenTest {

    private CouponCategoryProvider lobby;

    @Before
    public void setUp() throws Exception {
        LobbyTestSupport.boot();
        lobby = ServiceLocator.getCouponCategoryProvider();
        // The listener's callbacks do nothing; the tests read the provider's categories directly
        // instead of through its events.
        lobby.addListener(new Observable.ComponentListener() {
            @Override
            public void onDataChanged(Observable source, boolean loaded) {
            }

            @Override
            public void onDataError(Observable source, boolean canRetry, ErrorInfo errorInfo) {
            }
        });
        LobbyTestSupport.waitFor(() -> !lobby.getCategories().isEmpty());
    }

    /**
     * Distinct game names across all categories, in first-seen order: a game listed in two
     * categories counts once, so the size can be compared with the unfiltered list.
     */
    private List<String> lobbyGames() {
        List<String> names = new ArrayList<>();
        for (Category category : lobby.getCategories()) {
            for (Game game : category.getGames()) {
                if (!names.contains(game.getName())) {
                    names.add(game.getName());
                }
            }
        }
        return names;
    }

    private List<String> categoryNames() {
        List<String> names = new ArrayList<>();
        for (Category category : lobby.getCategories()) {
            names.add(category.getDisplayName());
        }
        return names;
    }

    /**
     * Picks the option whose string form equals the value, such as "25" among the line counts; a
     * missing option fails the test instead of leaving the spinner unchanged.
     */
    private static void select(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (String.valueOf(spinner.getAdapter().getItem(i)).equals(value)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("No option " + value);
    }

    /**
     * Waits until the screen has added its category checkboxes, which happens only after it has
     * the categories.
     */
    private static FilterActivity openFilter() throws Exception {
        final FilterActivity activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
        LobbyTestSupport.waitFor(() -> ((LinearLayout) activity.findViewById(R.id.filter_categories)).getChildCount() > 0);
        return activity;
    }

    @Test
    public void chosenLinesLeaveOnlyMatchingGamesUntilCleared() throws Exception {
        List<String> all = lobbyGames();
        FilterActivity activity = openFilter();
        select((Spinner) activity.findViewById(R.id.filter_lines), "25");
        activity.findViewById(R.id.filter_apply).performClick();
        assertTrue(activity.isFinishing());
        // Waits until the lobby shows fewer games than before, the sign that the filter reached
        // the provider.
        LobbyTestSupport.waitFor(() -> lobbyGames().size() < all.size());
        // Every library game still in the lobby must have 25 lines or none; a 30-line game left in
        // the lobby would fail here.
        for (Game game : ServiceLocator.getGameLibrary().getGames()) {
            if (lobbyGames().contains(game.getName())) {
                // Games without a line count are never filtered out.
                assertTrue(game.getName(), game.getLines() == 25 || game.getLines() == 0);
            }
        }
        assertTrue(ServiceLocator.getCategorySource().getFilterSettings().enabled);

        // The filter is reset on the category source and the provider is cleared; the full game
        // list must then come back and the filter must read as off.
        ServiceLocator.getCategorySource().resetFilter();
        lobby.clear();
        LobbyTestSupport.waitFor(() -> lobbyGames().size() == all.size());
        assertFalse(ServiceLocator.getCategorySource().getFilterSettings().enabled);
    }

    @Test
    public void chosenReelsKeepOnlyThatLayout() throws Exception {
        FilterActivity activity = openFilter();
        select((Spinner) activity.findViewById(R.id.filter_reels), "5x4");
        activity.findViewById(R.id.filter_apply).performClick();
        // Choosing 5x4 reels drops Golden Reels while Pharaoh's Fortune, a 5 x 4 game, stays.
        LobbyTestSupport.waitFor(() -> !lobbyGames().contains("Golden Reels"));
        assertTrue(lobbyGames().contains("Pharaoh's Fortune"));
    }

    @Test
    public void chosenVolatilityKeepsOnlyThatValue() throws Exception {
        FilterActivity activity = openFilter();
        ((CheckBox) activity.findViewById(R.id.filter_volatility_enabled)).setChecked(true);
        select((Spinner) activity.findViewById(R.id.filter_volatility), "2");
        activity.findViewById(R.id.filter_apply).performClick();
        LobbyTestSupport.waitFor(() -> !lobbyGames().contains("Lucky Sevens Jackpot"));
        assertTrue(lobbyGames().contains("Golden Reels"));
    }

    @Test
    public void untickedCategoriesAreLeftOutAndTheChoiceIsStored() throws Exception {
        FilterActivity activity = openFilter();
        LinearLayout boxes = (LinearLayout) activity.findViewById(R.id.filter_categories);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CheckBox box = (CheckBox) boxes.getChildAt(i);
            // Checkboxes are labelled with the categories' display names, so the one to untick is
            // found by its text.
            if (box.getText().toString().equals("Table Games")) {
                box.setChecked(false);
            }
        }
        activity.findViewById(R.id.filter_apply).performClick();
        LobbyTestSupport.waitFor(() -> !categoryNames().contains("Table Games"));
        assertTrue(categoryNames().contains("Slots"));

        // A second filter screen must show the stored choice: exactly "Table Games" unticked.
        FilterActivity again = openFilter();
        boxes = (LinearLayout) again.findViewById(R.id.filter_categories);
        List<String> unticked = new ArrayList<>();
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CheckBox box = (CheckBox) boxes.getChildAt(i);
            if (!box.isChecked()) {
                unticked.add(box.getText().toString());
            }
        }
        assertEquals(Arrays.asList("Table Games"), unticked);
    }
}
