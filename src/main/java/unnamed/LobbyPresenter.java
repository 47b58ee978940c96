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

/**
 * Lobby presenter. It combines session, balance, coupon, CDN config and update state into one
 * lobby view, and it runs the update pop-up state machine.
 */
public class LobbyPresenter extends BasePresenter implements Observable.ComponentListener,
    UpdateManager.Listener, SessionManager.SessionListener,
    LobbyContract.Listener {

    private final SessionManager sessionManager;
    private final BalanceManager balanceManager;
    private final CategorySource userManager;
    private final CdnPages cdnManager;
    private final UpdateManager updateManager;
    private final CouponSource couponManager;
    private final CouponCategoryProvider cacheManager;
    private final PromotionActionPresenter<LobbyContract.View> promotionPresenter;

    /**
     * Set from the active coupon in showActiveCoupon. discardCoupon uses it.
     */
    private int couponId;
    private CouponRequest verificationState;
    private LobbyContract.BalanceState balanceState;
    private Configuration cdnConfiguration;
    /**
     * Once set, completed free-spin winnings are no longer shown. Both the success path and the
     * error path of discardCoupon set it.
     */
    private boolean couponDiscarded;
    private boolean freeSpinActive;

    private PopUpState popUpState;

    public LobbyPresenter() {
        this.sessionManager = ServiceLocator.getSessionManager();
        this.balanceManager = ServiceLocator.getBalanceManager();
        this.userManager = ServiceLocator.getCategorySource();
        this.cdnManager = ServiceLocator.getCdnPages();
        this.updateManager = ServiceLocator.getUpdateManager();
        this.couponManager = ServiceLocator.getCouponSource();
        this.cacheManager = ServiceLocator.getCouponCategoryProvider();
        this.promotionPresenter = new PromotionActionPresenter<>();
        verificationState = new CouponRequest();
        couponDiscarded = false;
        freeSpinActive = false;
        popUpState = PopUpState.IDLE;
    }

    @Override
    protected void attachView(BaseView view) {
        bindView((LobbyContract.View) view);
    }

    @Override
    protected void detachView(BaseView view) {
        unbindView((LobbyContract.View) view);
    }

    /**
     * Every bind starts again from an idle pop-up and no active free spin. When logged in, cached
     * coupon and balance data is cleared. Balance and coupon listeners are added only on a login
     * event.
     */
    protected void bindView(LobbyContract.View view) {
        popUpState = PopUpState.IDLE;
        freeSpinActive = false;
        if (sessionManager.isLoggedIn()) {
            couponManager.clear();
            balanceManager.clear();
        }
        cdnManager.addListener(this);
        userManager.addListener(this);
        sessionManager.addListener((SessionManager.SessionListener) this);
        updateManager.addListener((UpdateManager.Listener) this);
        view.showCouponCode(ServiceLocator.getCategorySource().getTitle());
    }

    protected void unbindView(LobbyContract.View view) {
        sessionManager.removeListener((SessionManager.SessionListener) this);
        balanceManager.removeListener(this);
        updateManager.removeListener((UpdateManager.Listener) this);
        couponManager.removeListener(this);
    }

    @Override
    protected String getScreenName() {
        return sessionManager.isLoggedIn() ? Screens.Section.USER_LOBBY.name() : Screens.Section.GUEST_LOBBY.name();
    }

    @Override
    public void onLoginClick() {
        LobbyContract.View view = (LobbyContract.View) getView();
        if (view != null) {
            requestAuth(view, AuthScreenReferrer.LOBBY_TOOLBAR);
        }
    }

    @Override
    public void onAuthRequested(AuthScreenReferrer referrer) {
        LobbyContract.View view = (LobbyContract.View) getView();
        if (view != null) {
            showAuthScreen(view, referrer);
        }
    }

    @Override
    public void onRegisterClick() {
        LobbyContract.View view = (LobbyContract.View) getView();
        if (view != null) {
            view.showRegistration();
        }
    }

    @Override
    public void onOpenCashier() {
        LobbyContract.View view = (LobbyContract.View) getView();
        if (view != null) {
            view.openCashier();
        }
    }

    @Override
    public void onOpenPromotions() {
        LobbyContract.View view = (LobbyContract.View) getView();
        if (view != null) {
            view.openPromotions();
        }
    }

    @Override
    public void onSessionCleared() {
        CouponEvent event = new CouponEvent();
        event.status = CouponEvent.Status.CLEARED;
        event.publish();
        userManager.reset();
        cacheManager.clear();
    }

    @Override
    public void onClosed() {
        LobbyContract.View view = (LobbyContract.View) getView();
        if (view != null) {
            view.close();
        }
    }

    @Override
    public void onSessionStateChanged(SessionManager.SessionEvent event) {
        LobbyContract.View view = (LobbyContract.View) getView();
        if (view != null) {
            if (event.isLoggedIn()) {
                // Balance and coupon updates are followed only while logged in.
                balanceManager.addListener(this);
                couponManager.addListener(this);
                view.showLoggedIn();
                updateBalanceClickable(view);
                if (sessionManager.isNewUser()) {
                    view.showWelcome();
                }
            } else {
                balanceManager.removeListener(this);
                // Dropping the state means a later balance update passes null to the view.
                balanceState = null;
                view.showLoggedOut();
                view.hideFreeSpin();
            }
            // Each flag is set on every event, so only the one that matches the current event
            // stays true.
            view.setLoggingOut(event == SessionManager.SessionEvent.LOGGING_OUT);
            view.setSessionExpiredLoggingOut(event == SessionManager.SessionEvent.SESSION_EXPIRED_LOGGING_OUT);
            view.setSessionExpired(event == SessionManager.SessionEvent.SESSION_EXPIRED);
        }
    }

    @Override
    public void onDataLoaded(Observable source, boolean success) {
        if (!success) {
            return;
        }

        LobbyContract.View view = (LobbyContract.View) getView();
        if (source == userManager) {
            if (view != null) {
                view.showCouponCode(userManager.getCategory().title);
            }
        } else if (source == cdnManager) {
            cdnConfiguration = cdnManager.getConfiguration();
            if (view != null) {
                view.setProgressVisible(false);
            }
        } else if (source == balanceManager) {
            Balances balances = balanceManager.getBalances();
            // A new state is built on every load. It is shown only while the session is logged in.
            balanceState = new LobbyContract.BalanceState();
            balanceState.balance = balances.getBalance();
            balanceState.bonusBalance = balances.getBonusBalance();
            balanceState.compPoints = balances.getCompPoints();
            balanceState.playthroughBalance = balances.getPlaythroughBalance();
            balanceState.withdrawableBalance = balances.getWithdrawableBalance();
            if (sessionManager.isLoggedIn() && view != null) {
                showBalance(view, balanceState);
            }
        } else if (source == couponManager) {
            CouponStatus status = couponManager.getStatus();
            switch (status) {
                case ACTIVE:
                case PENDING:
                    showActiveCoupon(view);
                    break;
                case AVAILABLE:
                    if (view != null) {
                        view.hideActiveCoupon();
                        view.hideFreeSpin();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDataError(Observable source, boolean success, ErrorInfo errorInfo) {
        //no-op
    }

    @Override
    public void discardCoupon() {
        // The callback runs later, so the view is fetched again inside it and may be gone by then.
        couponManager.discard(couponId, new ResponseCallback<DiscardCoupon>() {

            @Override
            public void onEulaLoaded(DiscardCoupon discardCoupon) {
                LobbyContract.View view = (LobbyContract.View) getView();
                if (view != null) {
                    if (discardCoupon.hasErrors()) {
                        view.setProgressVisible(false);
                        view.showMessage(discardCoupon.getMessage());
                    } else {
                        couponDiscarded = true;
                        couponManager.clear();
                        view.hideDiscardDialog();
                    }
                }
            }

            @Override
            public void onErrorReceived(ErrorInfo errorInfo) {
                LobbyContract.View view = (LobbyContract.View) getView();
                if (view != null) {
                    couponDiscarded = true;
                    view.setProgressVisible(false);
                    view.hideDiscardDialog();
                    view.showMessage(ResponseMessages.getResponseMessage(errorInfo));
                }
            }
        });
    }

    /**
     * All pop-up state changes are synchronized because update callbacks and pop-up callbacks can
     * interleave.
     */
    @Override
    public synchronized void onPopUpCancelled() {
        popUpState = PopUpState.POP_UP_CANCEL;
        dismissPopUp();
    }

    @Override
    public synchronized void onPopUpApproved() {
        LobbyContract.View view = (LobbyContract.View) getView();
        if (view != null) {
            view.hidePopUp();
        }
        // The approval is recorded first. If the download has not finished yet, the install
        // happens later through handleUpdateDetected.
        popUpState = PopUpState.POP_UP_APPROVED;
        installUpdateIfApproved();
    }

    @Override
    public void startVerification() {
        // The same random request id goes to the update manager and to the verification request
        // that is sent.
        updateManager.install();
        String requestId = UUID.randomUUID().toString();
        updateManager.setRequestId(requestId);
        verificationState.requestId = requestId;
        sendVerification(true);
    }

    @Override
    public void cancelVerification() {
        sendVerification(false);
    }

    @Override
    public void onSessionExpired() {
        sessionManager.publish(SessionManager.SessionEvent.SESSION_EXPIRED);
    }

    @Override
    public void onBalanceUpdated() {
        updateBalanceView();
    }

    @Override
    public void onBalanceRefreshed() {
        updateBalanceView();
    }

    @Override
    public void onCouponLoaded() {
        hideProgress();
        LobbyContract.View view = (LobbyContract.View) getView();
        if (view != null) {
            view.refreshCoupon();
        }
    }

    @Override
    public void onCouponFailed() {
        hideProgress();
    }

    @Override
    public void onLoggedIn() {
        LobbyContract.View view = (LobbyContract.View) getView();
        if (view != null) {
            view.showBalanceAvailable();
        }
    }

    private void updateBalanceView() {
        LobbyContract.View view = (LobbyContract.View) getView();
        if (view != null) {
            view.updateBalance(balanceState);
        }
    }


    @Override
    public void onEvent(PromotionArgs args) {
        LobbyContract.View view = (LobbyContract.View) getView();
        if (view == null) {
            return;
        }
        // The cases that return are fully handled here. GAME_LAUNCH and any other type go on to
        // super.onEvent.
        switch (args.getType()) {
            case GAME_FAVORITE:
                ((GameFavoriteArgs) args).execute();
                return;
            case GAME_INFO_LAUNCH:
                view.openTarget(((GameInfoArgs) args).gameId);
                return;
            case CATEGORY_OPEN:
                view.openTarget(((CategoryArgs) args).categoryId);
                return;
            case PROMOTION_ACTION_LAUNCH:
                handlePromotionAction(view, args);
                return;
            case PROMOTION_LAUNCH:
                view.openPromotion(((TileActionEvent) args).promotionId);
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
        // A blocking update must be installed. If its download fails, the app exits.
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
                switch (state) {
                    case UPDATE_DOWNLOADED:
                        view.showUpdateReady();
                        break;
                    case ERROR:
                        view.showUpdateError();
                        break;
                }
            }
        }
    }


    @Override
    public void onCouponMessage(String gameLaunchMessage) {
        trackFreeSpinLaunch(FreeSpinLaunchAction.FREE_SPIN_MESSAGE);
        launch(gameLaunchMessage, PromotionArgs.LaunchSource.ALL_GAMES_COUPON_BUBBLE);
    }

    /**
     * The context is set before both branches. A game launch is handled here, and every other
     * action goes to promotionPresenter along with the current view.
     */
    private void handlePromotionAction(LobbyContract.View view, PromotionArgs args) {
        PromotionAction action = (PromotionAction) args;
        PromotionActionType type = action.actionType;
        promotionPresenter.setContext(AuthScreenReferrer.LOBBY_PROMOTION, PromotionBannerLocation.LOBBY, PromotionActionTriggerLocation.BANNER);
        switch (type) {
            case GAME_LAUNCH:
                if (freeSpinActive) {
                    trackFreeSpinLaunch(FreeSpinLaunchAction.GAME);
                }
                launch(action.target, PromotionArgs.LaunchSource.PROMOTION);
                promotionPresenter.onGameLaunch();
                break;
            default:
                promotionPresenter.setView(view);
                promotionPresenter.handleAction(action);
                break;
        }
    }

    private void updateBalanceClickable(LobbyContract.View view) {
        // With no configuration loaded yet, the clickable state is left as it is. The
        // configuration arrives through onDataLoaded from cdnManager.
        if (cdnConfiguration == null)
            return;

        CDNConfig cdnConfig = cdnConfiguration.getCDNConfig();
        if (cdnConfig == null) {
            logger.error("CDN Config did not load, therefore balance is not clickable");
            view.setBalanceClickable(false);
        } else {
            view.setBalanceClickable(cdnConfig.isBalanceClickEnabled());
        }
    }

    private void hideProgress() {
        LobbyContract.View view = (LobbyContract.View) getView();
        if (view != null) {
            view.hideProgress();
        }
    }

    /**
     * Installs only when both hold: the download is complete and the user approved. Whichever of
     * the two happens last triggers the install.
     */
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

        // The dialog is shown only from IDLE. After a cancel it is not shown again until bindView
        // resets the state.
        switch (popUpState) {
            case IDLE:
                view.showUpdateDialog();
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
            view.close();
        }
    }

    private void showBalance(LobbyContract.View view, LobbyContract.BalanceState balance) {
        if (balance == null) {
            balanceManager.clear();
        } else {
            view.setBalance(balance);
            // A zero or negative balance shows the zero-balance state.
            if (balance.balance <= 0) {
                view.showZeroBalance();
            } else {
                view.showBalanceAvailable();
            }
        }
    }

    private void showActiveCoupon(LobbyContract.View view) {
        ActiveCouponType activeCouponType = couponManager.getActiveCouponType();
        ActiveCoupon activeCoupon = couponManager.getActiveCoupon();

        // This is reset before the early returns so a stale free-spin flag does not survive a
        // coupon change.
        freeSpinActive = false;

        if (activeCoupon == null) {
            return;
        }

        CouponInfo couponInfo = activeCoupon.getCouponInfo();
        if (couponInfo == null) {
            return;
        }

        String couponCode = couponInfo.getCouponCode();
        couponId = couponInfo.getCouponId();

        switch (activeCouponType) {
            case NO_ACTIVE_COUPON:
                view.hideActiveCoupon();
                view.hideFreeSpin();
                break;

            case FREESPIN:
                freeSpinActive = true;
                showFreeSpin(view, activeCoupon);
                break;

            case ACTIVE:
                view.showCouponPanel();
                view.showCouponCode(couponCode);
                break;

            case COMPLETE_FREE_SPIN_PENDING_DEPOSIT:
                showCompletedFreeSpin(view, activeCoupon, couponCode);
                break;

            case PENDING_DEPOSIT:
                view.showCouponPanel();
                view.showPendingCouponCode(couponCode);
                break;

            default:
                // Any coupon type not listed here fails fast.
                throw new IllegalArgumentException("Unknown type: " + activeCouponType);
        }
    }

    private void showFreeSpin(LobbyContract.View view, ActiveCoupon activeCoupon) {
        view.showCouponPanel();
        FreeSpinInfo freeSpinInfo = activeCoupon.getFreeSpinInfo();
        if (freeSpinInfo != null) {
            int freeSpinsRemaining = freeSpinInfo.getSpinsNeeded();
            // For example, game id 12 and machine id 3 give "12-3-0".
            String boxSessionId = freeSpinInfo.getGameId() + "-" + freeSpinInfo.getMachId() + "-0";
            String gameDescription = freeSpinInfo.getGameDescription();
            view.showFreeSpin(boxSessionId, freeSpinsRemaining, gameDescription);
        } else {
            view.hideFreeSpin();
        }
    }

    private void showCompletedFreeSpin(LobbyContract.View view, ActiveCoupon activeCouponInfo, String couponCode) {
        view.showCouponPanel();
        CompletedFreeSpinInfo completedFreeSpinInfo = activeCouponInfo.getCompletedFreeSpinInfo();
        if (completedFreeSpinInfo != null && !couponDiscarded) {
            view.showFreeSpinWinnings(completedFreeSpinInfo.getFreeSpinWinningsFormatted());
        }
        view.showPendingCouponCode(couponCode);
    }

    private void showAuthScreen(LobbyContract.View view, AuthScreenReferrer referrer) {
        view.showAuth(referrer);
    }

    private void requestAuth(LobbyContract.View view, AuthScreenReferrer referrer) {
        view.openAuth(referrer);
    }

    private void sendVerification(boolean status) {
        verificationState.active = status;
        verificationState.send();
    }

    /**
     * POP_UP_CANCEL and POP_UP_APPROVED block the dialog from showing again. The state returns to
     * IDLE only in bindView.
     */
    enum PopUpState {IDLE, POP_UP_SHOWN, POP_UP_CANCEL, POP_UP_APPROVED }

}
