/*
 * Checks what a guest sees from the offers source after boot, and how the promotion action
 * presenter routes a guest's actions. Each test boots through PromotionServiceTestSupport. It then
 * either reads promotions, or feeds built PromotionAction objects to a fresh presenter whose view
 * records every navigation as a string in opened. Assertions compare that record, the call log of
 * the server held by HostApplication, and the "Promotion" analytics events. The order of
 * handleAction, the SIGNUP screen dispatch and a login decides whether a pending action still
 * runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltanor.androidnative.enums.AuthScreenReferrer;
import com.zaltanor.androidnative.enums.PromotionActionTriggerLocation;
import com.zaltanor.androidnative.enums.PromotionActionType;
import com.zaltanor.androidnative.enums.PromotionBannerLocation;
import com.zaltanor.androidnative.enums.PromotionEventScreen;
import com.zaltanor.androidnative.model.api.promotions.Promotion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The promotions a guest gets from the stand-in after the boot, and how a guest's promotion
 * actions are routed.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionServiceTest {

    /**
     * Log of view calls, one string per call in call order; JUnit makes a new instance per test
     * method, so each test starts with an empty list.
     */
    private final List<String> opened = new ArrayList<>();

    private final PromotionView view = new PromotionView() {
        @Override
        public void openUrl(String url, boolean external, String title) {
            opened.add("url " + url + " " + external + " " + title);
        }

        @Override
        public void openDeposit() {
            opened.add("deposit");
        }

        @Override
        public void openCoupon(String code) {
            opened.add("coupon " + code);
        }

        @Override
        public void openLogin(AuthScreenReferrer referrer) {
            opened.add("login " + referrer);
        }

        @Override
        public void openSignUp(AuthScreenReferrer referrer) {
            opened.add("signup " + referrer);
        }
    };

    /** Boots the app against the stand-in and waits for the promotions a guest gets. */
    private static OffersSource bootedOffers() throws InterruptedException {
        // Asserts the boot loaded before the offers source is fetched, so a failed boot stops the
        // test here.
        PromotionServiceTestSupport.boot();
        // Only loaded notifications are recorded; a change with loaded false leaves the list
        // empty, so idleUntil keeps running the looper.
        final List<Object> offers = new ArrayList<>();
        OffersSource source = ServiceLocator.getOffersSource();
        source.addListener(new Observable.ComponentListener() {
            @Override
            public void onDataChanged(Observable s, boolean loaded) {
                if (loaded) {
                    offers.add(loaded);
                }
            }

            @Override
            public void onDataError(Observable s, boolean canRetry, ErrorInfo errorInfo) {
            }
        });
        // Returns after the first loaded notification or after the polling limit; callers then
        // read the source directly.
        PromotionServiceTestSupport.idleUntil(offers);
        return source;
    }

    /**
     * Builds a bare action with a fixed title, which is why the URL case records "... false
     * Title".
     */
    private static PromotionAction action(PromotionActionType type, String value) {
        PromotionAction action = new PromotionAction();
        action.actionType = type;
        action.actionValue = value;
        action.title = "Title";
        return action;
    }

    /**
     * New presenter per call, with view and context set before any handleAction; the referrer set
     * here is the one the login and signup entries show.
     */
    private PromotionActionPresenter<PromotionView> presenter() {
        PromotionActionPresenter<PromotionView> presenter = new PromotionActionPresenter<>();
        presenter.setView(view);
        presenter.setContext(AuthScreenReferrer.OVERLAY_PROMOTION, PromotionBannerLocation.MENU,
                PromotionActionTriggerLocation.PROMOTION_INFO);
        return presenter;
    }

    @Test
    public void aGuestGetsEveryPromotionUnreadAfterTheBoot() throws Exception {
        OffersSource offers = bootedOffers();
        List<Promotion> promotions = offers.getPromotions();
        // The seeded promotions give four entries, and for a guest the offers count is also four.
        assertEquals(4, promotions.size());
        assertEquals("Golden Reels week", offers.getPromotion(12).getTitle());
        assertEquals(PromotionActionType.REDEEM_COUPON, offers.getPromotion(13).getAction().getType());
        assertEquals(4, offers.getOffersCount());
        // No seeded promotion has id 0, so the lookup yields null rather than throwing.
        assertNull(offers.getPromotion(0));
    }

    @Test
    public void aGuestIsMarkedReadNowhere() throws Exception {
        OffersSource offers = bootedOffers();
        // For a guest, marking read changes neither the local flag nor the server: no
        // markPromotionRead call is made.
        offers.markAsRead(11);
        assertFalse(offers.getPromotion(11).isRead());
        assertFalse(HostApplication.server.getCalls().contains("markPromotionRead"));
    }

    @Test
    public void aGuestsDepositAndCouponActionsGoThroughSignUp() throws Exception {
        bootedOffers();
        // Idling after each action lets posted work run; for a guest, both deposit and coupon end
        // on the signup screen instead of their own screens.
        presenter().handleAction(action(PromotionActionType.DEPOSIT, ""));
        shadowOf(Looper.getMainLooper()).idle();
        presenter().handleAction(action(PromotionActionType.REDEEM_COUPON, "SPIN10"));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly two entries, so neither a deposit nor a coupon screen was opened as well.
        assertEquals(2, opened.size());
        assertTrue(opened.toString(), opened.get(0).startsWith("signup OVERLAY_PROMOTION"));
        assertTrue(opened.toString(), opened.get(1).startsWith("signup OVERLAY_PROMOTION"));
    }

    @Test
    public void closingSignUpLeavesThePendingActionUndone() throws Exception {
        bootedOffers();
        PromotionActionPresenter<PromotionView> presenter = presenter();
        // The deposit stays pending until login; the SIGNUP screen dispatch before login drops it.
        // clear removes the signup entry this call recorded, so any entry after LOGGED_IN would
        // come from a replayed deposit.
        presenter.handleAction(action(PromotionActionType.DEPOSIT, ""));
        ServiceLocator.getPromotionEventNotifier().dispatchScreen(PromotionEventScreen.SIGNUP);
        opened.clear();
        presenter.onLoginStateChanged(SessionManager.SessionEvent.LOGGED_IN);
        assertTrue(opened.toString(), opened.isEmpty());
    }

    @Test
    public void aDoneDepositIsNotTrackedAgainWhenSignUpLaterCloses() throws Exception {
        bootedOffers();
        PromotionActionPresenter<PromotionView> presenter = presenter();
        // Login comes first here, so the pending deposit completes; the later SIGNUP dispatch must
        // add no second "Promotion" event, keeping the count at one.
        presenter.handleAction(action(PromotionActionType.DEPOSIT, ""));
        presenter.onLoginStateChanged(SessionManager.SessionEvent.LOGGED_IN);
        ServiceLocator.getPromotionEventNotifier().dispatchScreen(PromotionEventScreen.SIGNUP);
        assertEquals(AnalyticsTest.events("Promotion").toString(), 1, AnalyticsTest.events("Promotion").size());
    }

    @Test
    public void anActionClosedAtSignUpHearsNoLaterLogin() throws Exception {
        bootedOffers();
        PromotionActionPresenter<PromotionView> presenter = presenter();
        // The deposit is closed by the SIGNUP dispatch before a NONE action and a real login
        // through the session; the count must stay at two after that login.
        presenter.handleAction(action(PromotionActionType.DEPOSIT, ""));
        ServiceLocator.getPromotionEventNotifier().dispatchScreen(PromotionEventScreen.SIGNUP);
        presenter.handleAction(action(PromotionActionType.NONE, ""));
        PromotionServiceTestSupport.logIn("alice", "alice123");
        assertEquals(AnalyticsTest.events("Promotion").toString(), 2, AnalyticsTest.events("Promotion").size());
    }

    @Test
    public void loginUrlAndNoneActionsRunAtOnce() throws Exception {
        bootedOffers();
        // No idling is needed here: these actions record at once, in order. NONE records nothing,
        // so only three entries appear, and EXTERNAL_URL is recorded with external false.
        presenter().handleAction(action(PromotionActionType.LOGIN, ""));
        presenter().handleAction(action(PromotionActionType.SIGN_UP, ""));
        presenter().handleAction(action(PromotionActionType.EXTERNAL_URL, "http://x/terms.html"));
        presenter().handleAction(action(PromotionActionType.NONE, ""));
        assertEquals("[login OVERLAY_PROMOTION, signup OVERLAY_PROMOTION, url http://x/terms.html false Title]", opened.toString());
    }
}
