/*
 * Boots the lobby app before each test, then opens the category screen and the game info screen
 * directly with their id extras, waits for their content from the server, and checks the texts
 * shown and the screens they start. Started activities are read from the application's shadow,
 * where Robolectric records them instead of launching them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.mvp.game.categoryscreen.CategoryScreenActivity;
import com.zaltanor.androidnative.mvp.gameinfo.GameInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The category screen and the game info screen, against the stand-in's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {

    @Before
    public void setUp() throws Exception {
        LobbyTestSupport.boot();
    }

    @Test
    public void categoryScreenListsTheCategorysGamesAndOpensGameInfo() throws Exception {
        // The test expects category 4 to be titled "Table Games" and to hold exactly three games.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryScreenActivity.class).putExtra("EXTRA_CATEGORY_ID", 4);
        final CategoryScreenActivity activity = Robolectric.buildActivity(CategoryScreenActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.category_games);
        LobbyTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Measuring and laying out makes the RecyclerView create its row views, which the text
        // collection and the click below need.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> texts = LobbyTestSupport.texts(list);
        assertTrue(texts.toString(), texts.contains("Blackjack") && texts.contains("European Roulette") && texts.contains("Baccarat"));
        assertFalse(texts.contains("Golden Reels"));
        assertEquals("Table Games", activity.getTitle().toString());

        // The first tile's info button must start GameInfoActivity; only the started component's
        // class is checked.
        list.getChildAt(0).findViewById(R.id.game_info).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameInfoActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void gameInfoShowsTheGameAndPlaysIt() throws Exception {
        // For game "103-1-0" the launch URL checked below holds game=103&mach=1, the first two
        // parts of the id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameInfoActivity.class).putExtra("EXTRA_GAME_ID", "103-1-0");
        final GameInfoActivity activity = Robolectric.buildActivity(GameInfoActivity.class, intent).setup().get();
        LobbyTestSupport.waitFor(() -> LobbyTestSupport.texts(activity.getWindow().getDecorView()).contains("Pharaoh's Fortune"));
        List<String> texts = LobbyTestSupport.texts(activity.getWindow().getDecorView());
        // Lines and reels are shown as labelled texts, such as "Reels: 5 x 4".
        assertTrue(texts.toString(), texts.contains("Lines: 30") && texts.contains("Reels: 5 x 4"));
        // A guest cannot mark favourites.
        assertFalse(activity.findViewById(R.id.game_info_favorite).isShown());

        activity.findViewById(R.id.game_info_play).performClick();
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so the one-slot array keeps the
        // first non-null intent for the assertion.
        LobbyTestSupport.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertTrue(started[0].getStringExtra("EXTRA_URL"), started[0].getStringExtra("EXTRA_URL").contains("&game=103&mach=1"));
    }
}
