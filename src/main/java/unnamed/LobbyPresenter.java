/*
 * Drives the lobby screen by listening to the session, the CDN configuration, the category source
 * and the update manager, and, while logged in, to the balance and coupon sources, then turning
 * their changes into view calls. Session events switch between the user and guest lobby and add or
 * drop the balance and coupon listeners. Data changes refresh the filter icon, the balance, the
 * clickable toolbar and the coupon tooltips. A PopUpState field tracks the forced upgrade dialog
 * across update-state changes and button clicks, and promotion events are routed to view
 * navigation, the promotion action presenter or the base class.
 */
package unnamed;

import com.zaltanor.androidnative.enums.ActiveCouponType;
import com.zaltanor.androidnative.enums.AuthScreenReferrer;
import com.zaltanor.androidnative.enums.CouponStatus;
import com.zaltanor.androidnative.enums.FreeSpinLaunchAction;
import com.zaltanor.androidnative.enums.PromotionActionTriggerLocation;
import com.zaltanor.androidnative.enums.PromotionActionType;
import com.zaltanor.androidnative.enums.PromotionBannerLocation;
import com.zaltanor.androidnative.model.api.coupons.ActiveCoupon;
import com.zaltanor.androidnative.model.api.coupons.CompletedFreeSpinInfo;
import com.zaltanor.androidnative.model.api.coupons.CouponInfo;
import com.zaltanor.androidnative.model.api.coupons.DiscardCoupon;
import com.zaltanor.androidnative.model.api.coupons.FreeSpinInfo;
import com.zaltanor.androidnative.model.api.user.Balances;
import com.zaltanor.androidnative.model.cdn.Configuration;
import com.zaltanor.androidnative.model.cdn.config.CDNConfig;

import java.util.UUID;

public class LobbyPresenter extends BasePresenter implements Observable.ComponentListener,
    UpdateManager.Listener, SessionManager.SessionListener,
    LobbyContract.Presenter {

    private final SessionManager sessionManager;
    private final BalanceManager balanceManager;
    private final CategorySource categorySource;
    private final CdnPages cdnManager;
    private final UpdateManager updateManager;
    private final CouponSource couponManager;
    private final CouponCategoryProvider categoryProvider;
    private final PromotionActionPresenter<LobbyContract.View> promotionPresenter;

    /**
     * Set from the active coupon in showActiveCoupon. onDiscardWinningsClicked uses it.
     */
    private int couponId;
    /**
     * One request object is reused for every verification. Its requestId is set on an install
     * click, and its active flag is overwritten before each send.
     */
    private CouponRequest verificationState;
    /**
     * Null while logged out and before the first balance arrives. onToolbarTitleClicked shows
     * nothing while it is null.
     */
    private LobbyContract.BalanceData balanceState;
    /**
     * The latest configuration from cdnManager, stored on each successful change. It is null until
     * the first one arrives.
     */
    private Configuration cdnConfiguration;
    /**
     * Once set, completed free-spin winnings are no longer shown. Only a discard that the server
     * accepted sets it.
     */
    private boolean couponDiscarded;
    /**
     * True only while the last coupon shown was of type FREESPIN. Game launches are then tracked
     * as free-spin launches.
     */
    private boolean freeSpinActive;

    /**
     * State of the forced upgrade dialog. It goes from IDLE to POP_UP_SHOWN when the dialog first
     * appears, then to POP_UP_CANCEL or POP_UP_APPROVED on the user's choice.
     */
    private PopUpState popUpState;

    public LobbyPresenter() {
        this.sessionManager = ServiceLocator.getSessionManager();
        this.balanceManager = ServiceLocator.getBalanceManager();
        this.categorySource = ServiceLocator.getCategorySource();
        this.cdnManager = ServiceLocator.getCdnPages();
        this.updateManager = ServiceLocator.getUpdateManager();
        this.couponManager = ServiceLocator.getCouponSource();
        this.categoryProvider = ServiceLocator.getCouponCategoryProvider();
        this.promotionPresenter = new PromotionActionPresenter<>();
        verificationState = new CouponRequest();
        couponDiscarded = false;
        freeSpinActive = false;
        popUpState = PopUpState.IDLE;
    }

    @Override
    protected void onAttach(BaseView view) {
        bindView((LobbyContract.View) view);
    }

    @Override
    protected void onDetach(BaseView view) {
        unbindView((LobbyContract.View) view);
    }

    protected void bindView(LobbyContract.View view) {
        // Resets dialog and free-spin state, so a newly bound view never inherits them from an
        // earlier one.
        popUpState = PopUpState.IDLE;
        freeSpinActive = false;
        // The balance and coupon listeners are not added here. onLoginStateChanged adds them when
        // the session reports a logged-in event.
        if (sessionManager.isLoggedIn()) {
            couponManager.clear();
            balanceManager.clear();
        }
        // The session goes first: its replay sets up the lobby's layout that the CDN replay uses.
        sessionManager.addSessionListener(this);
        cdnManager.addListener(this);
        categorySource.addListener(this);
        updateManager.addListener(this);
        // Sets the filter icon from the current settings at once, rather than waiting for the next
        // category change.
        view.setFilterEnabled(categorySource.getFilterSettings().enabled);
    }

    protected void unbindView(LobbyContract.View view) {
        sessionManager.removeSessionListener(this);
        // Also dropped here, or every rebind would add them once more.
        cdnManager.removeListener(this);
        categorySource.removeListener(this);
        balanceManager.removeListener(this);
        updateManager.removeListener(this);
        couponManager.removeListener(this);
    }

    @Override
    protected String getScreenName() {
        // Evaluated on each call, so the screen name follows the login state at that moment.
        return sessionManager.isLoggedIn() ? Screens.Section.USER_LOBBY.name() : Screens.Section.GUEST_LOBBY.name();
    }

    @Override
    public void onLoginClicked(AuthScreenReferrer referrer) {
        LobbyContract.View view = (LobbyContract.View) getView();
        if (view != null) {
            showAuthScreen(view, referrer);
        }
    }

    @Override
    public void onSignUpClicked() {
        LobbyContract.View view = (LobbyContract.View) getView();
        if (view != null) {
            view.openSignUp(AuthScreenReferrer.LOBBY_TOOLBAR);
        }
    }

    @Override
    public void onDepositClicked() {
        LobbyContract.View view = (LobbyContract.View) getView();
        if (view != null) {
            view.openDeposit();
        }
    }

    @Override
    public void onDepositLaterClicked() {
        LobbyContract.View view = (LobbyContract.View) getView();
        if (view != null) {
            view.hideInsufficientBalanceDialog();
        }
    }

    @Override
    public void onToolbarTitleClicked() {
        LobbyContract.View view = (LobbyContract.View) getView();
        if (view != null && balanceState != null) {
            view.showBalanceDialog(balanceState);
        }
    }

    @Override
    public void onErrorConfirmed() {
        // The error dialog closes itself; nothing else follows.
    }

    @Override
    public void onSessionExpiredDialogDismissed() {
        sessionManager.recoverFromError(SessionManager.SessionEvent.SESSION_EXPIRED);
    }

    @Override
    public void onSearchClicked() {
        LobbyContract.View view = (LobbyContract.View) getView();
        if (view != null) {
            view.openSearch();
        }
    }

    @Override
    public void onFilterClicked() {
        LobbyContract.View view = (LobbyContract.View) getView();
        if (view != null) {
            view.showFilterMenu();
        }
    }

    @Override
    public void onEditFilterClicked() {
        LobbyContract.View view = (LobbyContract.View) getView();
        if (view != null) {
            view.openFilter();
        }
    }

    @Override
    public void onClearFilterClicked() {
        // The category source tells this presenter, which turns the filter icon off.
        categorySource.resetFilter();
        categoryProvider.clear();
    }

    @Override
    public void onLoginStateChanged(SessionManager.SessionEvent event) {
        LobbyContract.View view = (LobbyContract.View) getView();
        // With no view attached, the whole event is dropped, including the listener changes below.
        if (view != null) {
            if (event.isLoggedIn()) {
                balanceManager.addListener(this);
                couponManager.addListener(this);
                view.showUserLobby();
                updateBalanceClickable(view);
                if (sessionManager.isNewUser()) {
                    view.openPromoMessage();
                }
            } else {
                // On logout, balanceState is cleared, so the toolbar title can no longer open a
                // stale balance dialog.
                balanceManager.removeListener(this);
                balanceState = null;
                view.showGuestLobby();
                view.hideTooltip();
            }
            // All three flags are set on every event, so each is on only for its own event and is
            // turned off by any other.
            view.setLogoutProgress(event == SessionManager.SessionEvent.LOGGING_OUT);
            view.setSessionExpiredProgress(event == SessionManager.SessionEvent.SESSION_EXPIRED_LOGGING_OUT);
            view.setSessionExpired(event == SessionManager.SessionEvent.SESSION_EXPIRED);
        }
    }

    @Override
    public void onDataChanged(Observable source, boolean success) {
        // Failed refreshes are ignored here. Errors arrive through onDataError, which does
        // nothing.
        if (!success) {
            return;
        }

        LobbyContract.View view = (LobbyContract.View) getView();
        if (source == categorySource) {
            if (view != null) {
                view.setFilterEnabled(categorySource.getFilterSettings().enabled);
            }
        } else if (source == cdnManager) {
            // Stored even with no view attached, so a later login can use it through
            // updateBalanceClickable.
            cdnConfiguration = cdnManager.getConfiguration();
            if (view != null && sessionManager.isLoggedIn()) {
                updateBalanceClickable(view);
            }
        } else if (source == balanceManager) {
            Balances balances = balanceManager.getBalances();
            // A new BalanceData object is built on each change, copying balance, bonus, comp
            // points and playthrough as wagering.
            balanceState = new LobbyContract.BalanceData();
            balanceState.balance = balances.getBalance();
            balanceState.bonus = balances.getBonusBalance();
            balanceState.compPoints = balances.getCompPoints();
            balanceState.wagering = balances.getPlaythroughBalance();
            if (sessionManager.isLoggedIn() && view != null) {
                showBalance(view, balanceState);
            }
        } else if (source == couponManager) {
            // ACTIVE and PENDING both go through showActiveCoupon, and AVAILABLE hides the
            // tooltip. Every other status leaves the view as it is.
            CouponStatus status = couponManager.getStatus();
            switch (status) {
                case ACTIVE:
                case PENDING:
                    showActiveCoupon(view);
                    break;
                case AVAILABLE:
                    if (view != null) {
                        view.hideTooltip();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDataError(Observable source, boolean canRetry, ErrorInfo errorInfo) {
        //no-op
    }

    @Override
    public void onDiscardWinningsClicked() {
        // Discards the coupon whose id showActiveCoupon last stored. The id is 0 if no coupon has
        // been shown yet.
        couponManager.discard(couponId, new ResponseCallback<DiscardCoupon>() {

            // A response with errors shows the server message and keeps the winnings dialog open.
            // Only an error-free response marks the coupon discarded and clears the coupon source.
            @Override
            public void onSuccess(DiscardCoupon discardCoupon) {
                LobbyContract.View view = (LobbyContract.View) getView();
                if (view != null) {
                    if (discardCoupon.hasErrors()) {
                        view.showMessage(discardCoupon.getMessage());
                    } else {
                        couponDiscarded = true;
                        couponManager.clear();
                        view.hideFreeSpinWinningsDialog();
                    }
                }
            }

            // The dialog is hidden but couponDiscarded stays false, so the winnings can be shown
            // again on a later coupon update.
            @Override
            public void onError(ErrorInfo errorInfo) {
                LobbyContract.View view = (LobbyContract.View) getView();
                if (view != null) {
                    view.hideFreeSpinWinningsDialog();
                    view.showMessage(ResponseMessages.getResponseMessage(errorInfo));
                }
            }
        });
    }

    @Override
    public synchronized void onQuitClicked() {
        // After a cancel, later UPDATE_DETECTED or UPDATE_DOWNLOADED events reach the default case
        // in handleUpdateDetected and do not show the dialog again. The view is then finished.
        popUpState = PopUpState.POP_UP_CANCEL;
        dismissPopUp();
    }

    @Override
    public synchronized void onUpgradeClicked() {
        // Installs at once if the update is already downloaded. Otherwise, a later
        // UPDATE_DOWNLOADED event reaches the POP_UP_APPROVED case in handleUpdateDetected, and
        // the install happens then.
        popUpState = PopUpState.POP_UP_APPROVED;
        installUpdateIfApproved();
    }

    @Override
    public void onInstallClicked() {
        updateManager.install();
        // A fresh random id on each install click is given to both the update manager and the
        // verification request, so the two carry the same id.
        String requestId = UUID.randomUUID().toString();
        updateManager.setRequestId(requestId);
        verificationState.requestId = requestId;
        sendVerification(true);
    }

    @Override
    public void onInstallCancelled() {
        // Sends active false, reusing the request id from the last install click, if there was
        // one.
        sendVerification(false);
    }

    @Override
    public void onEvent(PromotionArgs args) {
        LobbyContract.View view = (LobbyContract.View) getView();
        // With no view attached, every event is dropped, including the call to the base class.
        if (view == null) {
            return;
        }
        // The cases that return are handled fully here. GAME_LAUNCH only adds free-spin tracking
        // and then falls through to the base class, like any unlisted type.
        switch (args.getType()) {
            case GAME_FAVORITE:
                ((GameFavoriteArgs) args).execute();
                return;
            case GAME_INFO_LAUNCH:
                view.openGameInfo(((GameInfoArgs) args).gameId);
                return;
            case CATEGORY_OPEN:
                view.openCategory(((CategoryArgs) args).categoryId);
                return;
            case PROMOTION_ACTION_LAUNCH:
                handlePromotionAction(view, args);
                return;
            case PROMOTION_LAUNCH:
                view.openPromotions(((TileActionEvent) args).promotionId);
                return;
            case GAME_LAUNCH:
                if (freeSpinActive) {
                    trackFreeSpinLaunch(FreeSpinLaunchAction.GAME);
                }
                break;
        }
        super.onEvent(args);
    }

    @Override
    public synchronized void onUpdateStateChanged(UpdateManager.State state) {
        // A blocking update goes through the forced dialog. If its download fails, the view is
        // finished and the process exits with System.exit(0).
        if (updateManager.isBlocking()) {
            if (state == UpdateManager.State.UPDATE_DETECTED || state == UpdateManager.State.UPDATE_DOWNLOADED) {
                handleUpdateDetected();
            } else if (state == UpdateManager.State.UPDATE_DOWNLOAD_FAILED) {
                dismissPopUp();
                System.exit(0);
            }
        } else {
            LobbyContract.View view = (LobbyContract.View) getView();
            if (view != null) {
                // For a non-blocking update, only UPDATE_DOWNLOADED and ERROR reach the view, and
                // other states are ignored.
                switch (state) {
                    case UPDATE_DOWNLOADED:
                        view.showUpgradeDialog();
                        break;
                    case ERROR:
                        view.showErrorDialog();
                        break;
                }
            }
        }
    }


    @Override
    public void onFreePlayClicked(String gameId) {
        // Always tracked as a free-spin launch, whatever the value of freeSpinActive.
        trackFreeSpinLaunch(FreeSpinLaunchAction.FREE_SPIN_MESSAGE);
        launch(gameId, PromotionArgs.LaunchSource.ALL_GAMES_COUPON_BUBBLE);
    }

    private void handlePromotionAction(LobbyContract.View view, PromotionArgs args) {
        PromotionAction action = (PromotionAction) args;
        PromotionActionType type = action.actionType;
        // The context is set before branching, so both game launches and other actions are
        // reported as coming from the lobby banner.
        promotionPresenter.setContext(AuthScreenReferrer.LOBBY_PROMOTION, PromotionBannerLocation.LOBBY, PromotionActionTriggerLocation.BANNER);
        switch (type) {
            case GAME_LAUNCH:
                if (freeSpinActive) {
                    trackFreeSpinLaunch(FreeSpinLaunchAction.GAME);
                }
                // For a game launch, actionValue is used as the game id.
                launch(action.actionValue, PromotionArgs.LaunchSource.PROMOTION);
                promotionPresenter.onGameLaunch();
                break;
            default:
                // The view is set on each call, because this single promotion presenter instance
                // is reused for every action.
                promotionPresenter.setView(view);
                promotionPresenter.handleAction(action);
                break;
        }
    }

    private void updateBalanceClickable(LobbyContract.View view) {
        // With no configuration loaded yet, the clickable state is left as it is. The
        // configuration arrives through onDataChanged from cdnManager.
        if (cdnConfiguration == null)
            return;

        CDNConfig cdnConfig = cdnConfiguration.getCDNConfig();
        // A configuration without a CDNConfig disables the toolbar icon and logs an error.
        if (cdnConfig == null) {
            logger.error("CDN Config did not load, therefore balance is not clickable");
            view.setToolbarIconEnabled(false);
        } else {
            view.setToolbarIconEnabled(cdnConfig.isBalanceClickEnabled());
        }
    }

    private synchronized void installUpdateIfApproved() {
        if (updateManager.getState() == UpdateManager.State.UPDATE_DOWNLOADED && popUpState == PopUpState.POP_UP_APPROVED) {
            updateManager.install();
        }
    }

    private void handleUpdateDetected() {
        LobbyContract.View view = (LobbyContract.View) getView();
        if (view == null) {
            return;
        }

        switch (popUpState) {
            case IDLE:
                // Marked shown, so UPDATE_DOWNLOADED after UPDATE_DETECTED does not show it again.
                popUpState = PopUpState.POP_UP_SHOWN;
                view.showForcedUpgradeDialog();
                break;
            case POP_UP_APPROVED:
                installUpdateIfApproved();
                break;
            default:
                break;
        }
    }

    private void dismissPopUp() {
        LobbyContract.View view = (LobbyContract.View) getView();
        if (view != null) {
            view.finish();
        }
    }

    private void showBalance(LobbyContract.View view, LobbyContract.BalanceData balance) {
        // When the balance is null, the view is left as it is and the balance manager is cleared.
        if (balance == null) {
            balanceManager.clear();
        } else {
            view.showBalance(balance);
            // A balance of 0 or below shows the insufficient-balance dialog, and any positive
            // balance hides it.
            if (balance.balance <= 0) {
                view.showInsufficientBalanceDialog();
            } else {
                view.hideInsufficientBalanceDialog();
            }
        }
    }

    private void showActiveCoupon(LobbyContract.View view) {
        ActiveCouponType activeCouponType = couponManager.getActiveCouponType();
        ActiveCoupon activeCoupon = couponManager.getActiveCoupon();

        // Reset first, so it ends true only when the FREESPIN case is reached. The early returns
        // below leave it false and leave the tooltip unchanged.
        freeSpinActive = false;

        if (activeCoupon == null) {
            return;
        }

        CouponInfo couponInfo = activeCoupon.getCouponInfo();
        if (couponInfo == null) {
            return;
        }

        String couponCode = couponInfo.getCouponCode();
        // couponId is stored before the switch, for every coupon type, so a later discard acts on
        // this coupon.
        couponId = couponInfo.getCouponId();

        switch (activeCouponType) {
            case NO_ACTIVE_COUPON:
                view.hideTooltip();
                break;

            case FREESPIN:
                freeSpinActive = true;
                showFreeSpin(view, activeCoupon);
                break;

            case ACTIVE:
                view.showActiveTooltip(couponCode);
                break;

            case COMPLETE_FREE_SPIN_PENDING_DEPOSIT:
                showCompletedFreeSpin(view, activeCoupon, couponCode);
                break;

            case PENDING_DEPOSIT:
                view.showDepositTooltip(couponCode);
                break;

            // Any type not listed above throws IllegalArgumentException.
            default:
                throw new IllegalArgumentException("Unknown type: " + activeCouponType);
        }
    }

    private void showFreeSpin(LobbyContract.View view, ActiveCoupon activeCoupon) {
        FreeSpinInfo freeSpinInfo = activeCoupon.getFreeSpinInfo();
        if (freeSpinInfo != null) {
            int freeSpinsRemaining = freeSpinInfo.getSpinsNeeded();
            // Joins the game id, the machine id and a fixed 0. For example, game 12 on machine 3
            // gives "12-3-0".
            String boxSessionId = freeSpinInfo.getGameId() + "-" + freeSpinInfo.getMachId() + "-0";
            String gameDescription = freeSpinInfo.getGameDescription();
            view.showFreePlayTooltip(boxSessionId, freeSpinsRemaining, gameDescription);
        } else {
            view.hideTooltip();
        }
    }

    private void showCompletedFreeSpin(LobbyContract.View view, ActiveCoupon activeCouponInfo, String couponCode) {
        CompletedFreeSpinInfo completedFreeSpinInfo = activeCouponInfo.getCompletedFreeSpinInfo();
        // The winnings dialog needs completed-spin info and no accepted discard, but the deposit
        // tooltip is shown either way.
        if (completedFreeSpinInfo != null && !couponDiscarded) {
            view.showFreeSpinWinningsDialog(completedFreeSpinInfo.getFreeSpinWinningsFormatted());
        }
        view.showDepositTooltip(couponCode);
    }

    private void showAuthScreen(LobbyContract.View view, AuthScreenReferrer referrer) {
        view.openLogin(referrer);
    }

    /**
     * Overwrites the shared request's active flag and sends it, keeping its current requestId.
     */
    private void sendVerification(boolean status) {
        verificationState.active = status;
        verificationState.send();
    }

    enum PopUpState {IDLE, POP_UP_SHOWN, POP_UP_CANCEL, POP_UP_APPROVED }

}
