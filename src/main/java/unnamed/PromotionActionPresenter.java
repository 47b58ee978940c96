/*
 * Carries out the action behind a promotion and tracks whether it finished. setView and setContext
 * must run before handleAction, which fills the tracker and then either acts at once or, for
 * deposit and coupon actions, subscribes to session and promotion screen events and waits. A later
 * login opens the deposit or coupon screen and tracks YES, while a screen event tracks NO and ends
 * the wait. Each tracked completion clears the tracker, so its fields are filled again before
 * every track.
 */
package unnamed;

import com.zaltanor.androidnative.enums.AuthScreenReferrer;
import com.zaltanor.androidnative.enums.PlayerStatus;
import com.zaltanor.androidnative.enums.PromotionActionCompleted;
import com.zaltanor.androidnative.enums.PromotionActionTriggerLocation;
import com.zaltanor.androidnative.enums.PromotionActionType;
import com.zaltanor.androidnative.enums.PromotionBannerLocation;
import com.zaltanor.androidnative.enums.PromotionEventScreen;

public class PromotionActionPresenter<V extends PromotionView> implements PromotionEventNotifier.PromotionEventListener,
        SessionManager.SessionListener {
    private final SessionManager session = ServiceLocator.getSessionManager();
    private final PromotionEventNotifier promotionEvents = ServiceLocator.getPromotionEventNotifier();
    private final PromotionTracker tracker = new PromotionTracker();

    private V view;
    private AuthScreenReferrer referrer;
    private PromotionBannerLocation bannerLocation;
    private PromotionActionTriggerLocation triggerLocation;

    private PromotionAction action;
    private boolean screenClosed = false;

    public void setView(V view) { this.view = view; }

    public void setContext(
            AuthScreenReferrer referrer,
            PromotionBannerLocation bannerLocation,
            PromotionActionTriggerLocation triggerLocation) {
        this.referrer = referrer;
        this.bannerLocation = bannerLocation;
        this.triggerLocation = triggerLocation;
    }

    public void handleAction(PromotionArgs args) {
        // Reset so a new action can route session events after an earlier screen event blocked
        // them.
        screenClosed = false;
        action = (PromotionAction) args;

        PromotionActionType type = action.actionType;

        tracker.bannerLocation = bannerLocation;
        tracker.triggerLocation = triggerLocation;
        tracker.actionType = type;
        tracker.playerStatus = getPlayerStatus();

        switch (type) {
            case DEPOSIT:
            case REDEEM_COUPON:
                session.addSessionListener(this);
                promotionEvents.addListener(this);
                break;
            // Login and sign-up track no completion here, and when the player is already logged in
            // nothing happens.
            case LOGIN:
                if (!session.isLoggedIn()) {
                    openLogin();
                }
                break;
            case SIGN_UP:
                if (!session.isLoggedIn()) {
                    openSignUp();
                }
                break;
            case EXTERNAL_URL:
                view.openUrl(action.actionValue, false, action.title);
                trackCompletion(PromotionActionCompleted.YES);
                break;
            case NONE:
                trackCompletion(PromotionActionCompleted.YES);
                break;
            default:
                // Any other type throws after the tracker fields are set; they stay until the next
                // clear.
                throw new IllegalArgumentException("Unknown ActionType: " + type);
        }
    }

    public void onGameLaunch() {
        tracker.bannerLocation = bannerLocation;
        tracker.triggerLocation = triggerLocation;
        tracker.playerStatus = getPlayerStatus();
        // Fixed type, replacing whatever action type the tracker held.
        tracker.actionType = PromotionActionType.GAME_LAUNCH;
        trackCompletion(PromotionActionCompleted.YES);
    }

    @Override
    public void onScreenEvent(PromotionEventScreen screen) {
        // Marks NO and ends the pending action: both listeners are dropped, and the flag blocks
        // session routing until the next handleAction clears it.
        screenClosed = true;
        session.removeSessionListener(this);
        promotionEvents.removeListener(this);
        trackCompletion(PromotionActionCompleted.NO);
    }

    @Override
    public void onLoginStateChanged(SessionManager.SessionEvent event) {
        if (!screenClosed) {
            switch (event) {
                case NOT_LOGGED_IN:
                    // The listeners stay in place, so a login made on the prompted screen still
                    // completes the action.
                    routeUnauthenticated();
                    break;
                case LOGGED_IN:
                    PromotionActionType type = action.actionType;
                    if (type == PromotionActionType.DEPOSIT) {
                        view.openDeposit();
                        // Both listeners are dropped after opening, so a later login does not open
                        // the target again and a later screen event does not track it.
                        session.removeSessionListener(this);
                        promotionEvents.removeListener(this);
                    } else if (type == PromotionActionType.REDEEM_COUPON) {
                        view.openCoupon(action.actionValue);
                        session.removeSessionListener(this);
                        promotionEvents.removeListener(this);
                    }
                    // YES is tracked for any logged-in event that reaches here, whichever type
                    // opened.
                    trackCompletion(PromotionActionCompleted.YES);
                    break;
                default:
                    break;
            }
        }
    }

    private void openLogin() {
        view.openLogin(referrer);
    }

    private void openSignUp() {
        view.openSignUp(referrer);
    }

    private PlayerStatus getPlayerStatus() {
        // A null username gives ANONYMOUS, a known username with a login gives AFTER_LOGIN, and a
        // known username without one gives PRIOR_LOGIN. An empty username counts as PRIOR_LOGIN
        // here but is routed to sign-up below.
        return session.getUsername() == null ?
                PlayerStatus.ANONYMOUS : session.isLoggedIn() ? PlayerStatus.AFTER_LOGIN : PlayerStatus.PRIOR_LOGIN;
    }

    // Players without a known username are sent to sign up, others to login
    private void routeUnauthenticated() {
        if (StringUtils.isNullOrEmpty(session.getUsername())) {
            openSignUp();
        } else {
            openLogin();
        }
    }

    private void trackCompletion(PromotionActionCompleted completed) {
        tracker.completed = completed;
        tracker.track();
        // Cleared right after tracking, so no field carries over into the next completion.
        tracker.clear();
    }
}
