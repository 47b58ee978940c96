/*
 * Logs in through PromotionServiceTestSupport, redeems a coupon code, then reads the catalogue
 * that CouponCategoryProvider builds and checks which game ids remain. redeem waits for the redeem
 * reply, then polls until the coupon source reports the expected active type. catalogue waits for
 * the provider's first loaded notice or error, then flattens its categories into a list of unique
 * ids.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltanor.androidnative.enums.ActiveCouponType;
import com.zaltanor.androidnative.enums.RedeemCouponLocation;
import com.zaltanor.androidnative.model.api.coupons.RedeemCoupon;
import com.zaltanor.androidnative.model.api.game.Category;
import com.zaltanor.androidnative.model.api.game.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The lobby's catalogue under a logged-in player's active coupon: only the games the coupon
 * allows.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponCatalogueTest {

    private static void redeem(String code, ActiveCouponType expected) throws InterruptedException {
        final CouponSource coupons = ServiceLocator.getCouponSource();
        final List<Object> replies = new ArrayList<>();
        coupons.redeem(code, RedeemCouponLocation.COUPON_CODE, new ResponseCallback<RedeemCoupon>() {
            @Override
            public void onSuccess(RedeemCoupon result) {
                replies.add(result.getCouponInfo().isValid());
                // A valid redeem starts a refresh, and the type poll below waits for that refresh
                // to land.
                coupons.refresh();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                replies.add(errorInfo.getErrorCode());
            }
        });
        PromotionServiceTestSupport.idleUntil(replies);
        // The first reply must be true, the coupon's validity; on failure an error code lands here
        // instead.
        assertEquals(true, replies.get(0));
        // Up to 300 rounds of draining the main looper and sleeping 10 ms, about three seconds.
        for (int i = 0; i < 300 && coupons.getActiveCouponType() != expected; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(expected, coupons.getActiveCouponType());
    }

    private static List<String> catalogue() throws InterruptedException {
        final List<Object> ready = new ArrayList<>();
        CouponCategoryProvider provider = ServiceLocator.getCouponCategoryProvider();
        provider.addListener(new Observable.ComponentListener() {
            @Override
            public void onDataChanged(Observable source, boolean loaded) {
                // Notices with loaded false are ignored, so the list fills only on loaded data or
                // an error.
                if (loaded) {
                    ready.add(loaded);
                }
            }

            @Override
            public void onDataError(Observable source, boolean canRetry, ErrorInfo errorInfo) {
                ready.add(errorInfo.getErrorCode());
            }
        });
        PromotionServiceTestSupport.idleUntil(ready);
        assertEquals(true, ready.get(0));
        List<String> games = new ArrayList<>();
        for (Category category : provider.getCategories()) {
            for (Game game : category.getGames()) {
                // Ids aren't deduplicated, so a game listed under several categories appears more
                // than once; the tests check only presence.
                games.add(game.getUniqueId());
            }
        }
        return games;
    }

    @Test
    public void aRestrictedCouponLeavesOutItsGames() throws Exception {
        PromotionServiceTestSupport.logIn("alice", "alice123");
        redeem("SLOTS10", ActiveCouponType.ACTIVE);
        List<String> games = catalogue();
        // Under SLOTS10, 101-1-0 stays while 201-1-0 and 203-1-0 are left out.
        assertTrue(games.toString(), games.contains("101-1-0"));
        assertFalse(games.toString(), games.contains("201-1-0"));
        assertFalse(games.toString(), games.contains("203-1-0"));
    }

    @Test
    public void aFreeSpinCouponLeavesOnlyItsGame() throws Exception {
        PromotionServiceTestSupport.logIn("alice", "alice123");
        redeem("SPIN10", ActiveCouponType.FREESPIN);
        List<String> games = catalogue();
        // Without this check an empty catalogue would pass the loop, which needs every id to be
        // 104-1-0.
        assertFalse(games.isEmpty());
        for (String game : games) {
            assertEquals("104-1-0", game);
        }
    }
}
