/*
 * Drives the coupons screen for the logged-in player "alice" through Robolectric. Each test logs
 * in first, opens the screen from a throwaway activity, then steps the main looper in short capped
 * rounds until a view, dialog or toast reaches the expected state. Assertions check both the UI
 * and alice's record in the server's JSON state under Promo/Players, so each action is seen to
 * reach the server as well as the screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.enums.ActiveCouponType;
import com.zaltanor.androidnative.enums.PromotionLocation;
import com.zaltanor.androidnative.mvp.user.coupons.CouponInfoActivity;
import com.zaltanor.androidnative.mvp.user.coupons.CouponsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupons screen of a logged-in player against the stand-in: redeeming a listed coupon or a
 * code after a confirm step, a refused code, removing a coupon, and a promotion's code.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponsScreenTest {

    /**
     * Launches the screen the way the app does: startCouponsActivity is called on a bare activity,
     * the intent that call recorded is taken from that activity's shadow, and a set-up, visible
     * CouponsActivity is built from it. A non-null code makes the screen offer that code for
     * redeeming, as the second test shows; null opens the plain list.
     */
    private static CouponsActivity open(String code) {
        Activity lobby = Robolectric.buildActivity(Activity.class).setup().get();
        CouponsActivity.startCouponsActivity(lobby, code, PromotionLocation.PROMOTION_BANNER);
        Intent intent = shadowOf(lobby).getNextStartedActivity();
        return Robolectric.buildActivity(CouponsActivity.class, intent).setup().visible().get();
    }

    /**
     * Runs the queued main-looper tasks, then sleeps 10 ms so work done off the main thread can
     * post its results. Callers loop on this with a cap of 300 or 500 rounds (about 3 to 5 seconds
     * of sleep) and assert afterwards, so a reply that never comes shows as a failed assertion
     * instead of a hang.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The latest shown dialog; the cast holds only while the screen builds support-library
     * AlertDialogs.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Read from the server's live state on every call, so each assertion sees changes the app's
     * requests have made since.
     */
    private static JsonObject alice() {
        return HostApplication.server.getState().getAsJsonObject("Promo").getAsJsonObject("Players").getAsJsonObject("alice");
    }

    @Test
    public void redeemsAndRemovesCoupons() throws Exception {
        PromotionServiceTestSupport.logIn("alice", "alice123");
        CouponsActivity screen = open(null);
        ListView list = (ListView) screen.findViewById(R.id.coupons_list);
        // Waits until the list holds alice's two coupons; if they never arrive, the assertion
        // below fails.
        for (int i = 0; i < 300 && list.getAdapter().getCount() < 2; i++) {
            idle(1);
        }
        assertEquals(2, list.getAdapter().getCount());

        screen.findViewById(R.id.coupons_enter_code).performClick();
        AlertDialog entry = dialog();
        ((EditText) entry.findViewById(R.id.coupons_code)).setText("NOPE");
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal replaces the entry dialog, so waiting until the latest dialog differs from
        // the entry dialog waits for the server's answer to "NOPE".
        for (int i = 0; i < 500 && dialog() == entry; i++) {
            idle(1);
        }
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().contains("not valid"));

        // Redeems the list's second item directly through the screen's callback, then confirms in
        // the dialog that call raises.
        screen.onCouponRedeem(((CouponListContract.CouponListItem) list.getAdapter().getItem(1)));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView active = (TextView) screen.findViewById(R.id.coupons_active);
        for (int i = 0; i < 300 && !active.isShown(); i++) {
            idle(1);
        }
        // Once a coupon is active it leaves the list (2 items become 1), and entering another code
        // is disabled.
        assertEquals("Active coupon: SLOTS10", active.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(screen.findViewById(R.id.coupons_enter_code).isEnabled());

        // The edit button is pressed before onCouponRemove, as a player would do; the removal also
        // asks for confirmation before anything is sent.
        screen.findViewById(R.id.coupons_edit).performClick();
        screen.onCouponRemove(((CouponListContract.CouponListItem) list.getAdapter().getItem(0)));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 300 && list.getAdapter().getCount() > 0; i++) {
            idle(1);
        }
        assertEquals(0, list.getAdapter().getCount());
        // Removing the remaining listed coupon leaves the active one alone: the server still
        // records coupon 502 as active while alice's Coupons array is empty.
        assertEquals(502, alice().getAsJsonObject("Active").get("CouponId").getAsInt());
        assertEquals(0, alice().getAsJsonArray("Coupons").size());

        ServiceLocator.getSessionManager().logout();
        // Logging out through the session manager must finish the screen; the loop waits for
        // isFinishing.
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            idle(1);
        }
        assertTrue("the screen closes on logout", screen.isFinishing());
    }

    @Test
    public void aPromotionsCodeIsOfferedForRedeeming() throws Exception {
        PromotionServiceTestSupport.logIn("alice", "alice123");
        CouponsActivity screen = open("SPIN10");
        AlertDialog offer = null;
        // No dialog exists until the screen raises its offer for the passed code, so dialog() is
        // polled inside the loop.
        for (int i = 0; i < 300 && offer == null; i++) {
            idle(1);
            offer = dialog();
        }
        assertEquals("Redeem coupon SPIN10?", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView active = (TextView) screen.findViewById(R.id.coupons_active);
        for (int i = 0; i < 300 && !active.isShown(); i++) {
            idle(1);
        }
        assertEquals("Active coupon: SPIN10", active.getText().toString());
        // Redeeming SPIN10 also changes what the app's coupon source reports, not just the label.
        assertEquals(ActiveCouponType.FREESPIN, ServiceLocator.getCouponSource().getActiveCouponType());
    }

    @Test
    public void aCouponsDetailShowsItAndRedeemsIt() throws Exception {
        PromotionServiceTestSupport.logIn("alice", "alice123");
        CouponsActivity screen = open(null);
        ListView list = (ListView) screen.findViewById(R.id.coupons_list);
        // The list is measured and laid out on every round because its row views exist only after
        // layout; clicking child 0 needs a row view, not just adapter data.
        for (int i = 0; i < 300 && list.getChildCount() < 2; i++) {
            idle(1);
            list.measure(1000, 2000);
            list.layout(0, 0, 1000, 2000);
        }
        list.getChildAt(0).performClick();
        // The row click records the detail screen's intent on the coupons screen's shadow instead
        // of starting it, so the detail screen is built here from that intent.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        CouponInfoActivity detail = Robolectric.buildActivity(CouponInfoActivity.class, intent).setup().visible().get();
        TextView title = (TextView) detail.findViewById(R.id.coupon_info_title);
        // The title stays empty until the detail screen has loaded the coupon.
        for (int i = 0; i < 300 && title.getText().length() == 0; i++) {
            idle(1);
        }
        assertEquals("Deposit match 50%", title.getText().toString());
        assertEquals("Code: MATCH50", ((TextView) detail.findViewById(R.id.coupon_info_code)).getText().toString());
        assertTrue(detail.findViewById(R.id.coupon_info_code).isShown());
        assertEquals("50% on your next deposit.", ((TextView) detail.findViewById(R.id.coupon_info_description)).getText().toString());

        detail.findViewById(R.id.coupon_info_terms).performClick();
        // Only that the terms button started some activity is checked, not which one.
        assertTrue(shadowOf(detail).getNextStartedActivity() != null);

        detail.findViewById(R.id.coupon_info_redeem).performClick();
        // Two waits: first until the server records an active coupon, then until the confirmation
        // toast shows, since the toast can come after the server's change.
        for (int i = 0; i < 300 && !alice().has("Active"); i++) {
            idle(1);
        }
        for (int i = 0; i < 500 && !"Coupon MATCH50 redeemed".equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(1);
        }
        // The server then records coupon 501 as alice's active coupon.
        assertEquals(501, alice().getAsJsonObject("Active").get("CouponId").getAsInt());
        assertEquals("Coupon MATCH50 redeemed", ShadowToast.getTextOfLatestToast());
    }
}
