/*
 * Tests the lobby's promotion row by placing a PromotionCategoryView in a bare activity after
 * PromotionServiceTestSupport.boot and recording every tile event in a list. The RecyclerView only
 * attaches tile views once banners have loaded and it has been measured and laid out, so the loop
 * idles the main looper and lays the list out by hand until two tiles exist, for up to 100 passes.
 * Tapping a tile and its action button must then produce one event each, in click order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.enums.PromotionActionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The lobby's promotion row: a tile per banner from the stand-in, a tile's tap asking for the
 * promotions screen on its banner and its button for its action.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionRowTest {

    @Test
    public void tilesShowTheBannersAndSendTheirEvents() throws Exception {
        PromotionServiceTestSupport.boot();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<PromotionArgs> events = new ArrayList<>();
        PromotionCategoryView row = new PromotionCategoryView(activity);
        row.setTileEventListener(new TileEventListener() {
            @Override
            public void onEvent(PromotionArgs args) {
                events.add(args);
            }
        });
        activity.setContentView(row);
        RecyclerView list = (RecyclerView) row.findViewById(R.id.category_promotions);
        // Stops as soon as two tiles are attached, or after 100 passes.
        for (int i = 0; i < 100 && list.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(2000, 400);
            list.layout(0, 0, 2000, 400);
        }
        // Four banners must be loaded, while only the first two tiles need to be attached for the
        // checks below.
        assertEquals(4, list.getAdapter().getItemCount());
        PromotionTileWidget first = (PromotionTileWidget) list.getChildAt(0);
        PromotionTileWidget second = (PromotionTileWidget) list.getChildAt(1);
        assertEquals("Welcome bonus", ((TextView) first.findViewById(R.id.promotion_title)).getText().toString());
        assertEquals("Play", ((TextView) second.findViewById(R.id.promotion_action)).getText().toString());

        // Tapping the tile body must send a TileActionEvent for promotion 12. Tapping its action
        // button must send a PromotionAction that launches game 101-1-0, with the type
        // PROMOTION_ACTION_LAUNCH.
        second.performClick();
        second.findViewById(R.id.promotion_action).performClick();
        assertEquals(2, events.size());
        assertEquals(12, ((TileActionEvent) events.get(0)).promotionId);
        PromotionAction action = (PromotionAction) events.get(1);
        assertEquals(PromotionActionType.GAME_LAUNCH, action.actionType);
        assertEquals("101-1-0", action.actionValue);
        assertTrue(events.get(1).getType() == PromotionArgs.Type.PROMOTION_ACTION_LAUNCH);
    }
}
