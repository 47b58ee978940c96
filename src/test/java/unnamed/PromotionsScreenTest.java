/*
 * Drives the promotions screen the way a lobby opens it. A plain activity calls
 * PromotionsActivity.start, and the intent it records is used to build and show the screen. The
 * test then polls the main looper until the pager or the offers source has loaded. Pages are
 * located by the text they show, using a recursive walk over visible views, and the tests check
 * the selected page, the counter, the unread toggle side, card actions and read marking on the
 * server. One nested application removes a card's action from the seed data before boot.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.enums.PromotionBannerLocation;
import com.zaltanor.androidnative.mvp.promotion.PromotionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The promotions screen as a guest opens it on a banner: its cards from the stand-in, the
 * given banner selected, the toggle's sides, and a card's action.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionsScreenTest {

    /** The last promotion, "House rules", has no action. */
    public static class NoActionApp extends HostApplication {
        @Override
        protected void seed(JsonObject state) {
            // Index 3 is the fourth promotion in the seed array.
            state.getAsJsonObject("Promo").getAsJsonArray("Promotions").get(3).getAsJsonObject().remove("Action");
        }
    }

    /**
     * Depth-first walk collecting non-empty texts in child order; a view that is not shown ends
     * the walk for its whole subtree.
     */
    private static void texts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Searches only pages currently attached as pager children; the first match wins, and the
     * result is null when no attached page shows the title.
     */
    private static View pageShowing(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            List<String> shown = new ArrayList<>();
            texts(pager.getChildAt(i), shown);
            if (shown.contains(title)) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void opensOnTheGivenBannerAndRunsACardsAction() throws Exception {
        PromotionServiceTestSupport.boot();
        Activity lobby = Robolectric.buildActivity(Activity.class).setup().get();
        // start only records an intent on the lobby; building the screen from it passes promotion
        // id 12 and LOBBY as extras.
        PromotionsActivity.start(lobby, 12, PromotionBannerLocation.LOBBY);
        Intent intent = shadowOf(lobby).getNextStartedActivity();
        PromotionsActivity screen = Robolectric.buildActivity(PromotionsActivity.class, intent).setup().visible().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.promotions_pager);
        // Polls at most 300 rounds until the adapter has pages; the extra idle afterwards lets the
        // pager settle on the requested item.
        for (int i = 0; i < 300 && pager.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pager.getAdapter().getCount());
        // Promotion 12 is the second page, so the position is 1 and the counter reads position
        // plus one over the count: "2 / 4".
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 / 4", ((TextView) screen.findViewById(R.id.promotions_page)).getText().toString());
        View card = pageShowing(pager, "Golden Reels week");
        List<String> shown = new ArrayList<>();
        texts(card, shown);
        assertTrue(shown.toString(), shown.contains("Play the game of the week"));
        assertTrue(shown.toString(), shown.contains("NEW"));

        // For a guest, switching to the unread side keeps all four pages.
        screen.findViewById(R.id.promotions_toggle_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a guest's promotions are all unread", 4, pager.getAdapter().getCount());

        // Jumping without animation attaches the last page, so pageShowing can find "House rules".
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        View rules = pageShowing(pager, "House rules");
        // This card's action starts a WebPageActivity from the screen.
        rules.findViewById(R.id.promotion_info_action).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertTrue(String.valueOf(opened), opened.getComponent().getClassName().endsWith("WebPageActivity"));
    }

    @Test
    public void aPlayersCardIsMarkedReadAndLeavesTheUnreadSide() throws Exception {
        PromotionServiceTestSupport.logIn("alice", "alice123");
        Activity lobby = Robolectric.buildActivity(Activity.class).setup().get();
        PromotionsActivity.start(lobby, 11, PromotionBannerLocation.MENU);
        PromotionsActivity screen = Robolectric.buildActivity(PromotionsActivity.class,
                shadowOf(lobby).getNextStartedActivity()).setup().visible().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.promotions_pager);
        OffersSource offers = ServiceLocator.getOffersSource();
        // For a logged-in player the count drops from four to three once promotion 11, the first
        // page shown, is marked read.
        for (int i = 0; i < 300 && offers.getOffersCount() != 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(3, offers.getOffersCount());
        assertEquals(0, pager.getCurrentItem());
        // Waits until the server logs markPromotionRead, then checks that alice's stored read list
        // holds only 11.
        for (int i = 0; i < 300 && !HostApplication.server.getCalls().contains("markPromotionRead"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("[11]", HostApplication.server.getState().getAsJsonObject("Promo").getAsJsonObject("Players")
                .getAsJsonObject("alice").getAsJsonArray("Read").toString());

        screen.findViewById(R.id.promotions_toggle_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The unread side now shows three pages, leaving out the read card.
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    @Config(application = NoActionApp.class)
    public void aCardWithNoActionHasNoButton() throws Exception {
        PromotionServiceTestSupport.boot();
        Activity lobby = Robolectric.buildActivity(Activity.class).setup().get();
        PromotionsActivity.start(lobby, 14, PromotionBannerLocation.LOBBY);
        PromotionsActivity screen = Robolectric.buildActivity(PromotionsActivity.class,
                shadowOf(lobby).getNextStartedActivity()).setup().visible().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.promotions_pager);
        // pageShowing returns null until the card is attached, so the loop polls on it directly.
        for (int i = 0; i < 300 && pageShowing(pager, "House rules") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The action view is present in the card's layout but not shown when the promotion has no
        // action.
        assertFalse(pageShowing(pager, "House rules").findViewById(R.id.promotion_info_action).isShown());
    }
}
