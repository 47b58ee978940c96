/*
 * Drives the menu screen. On attach it listens for session changes and, if logged in, for the
 * balance and offers sources. Their successful loads set the profile and promotions badges, and
 * every login-state change rebuilds the rows through the item provider. Taps go to the matching
 * open call on the view, which is fetched and null-checked each time because the view may have
 * detached. The user-status row logs out or opens login, depending on the session.
 */
package unnamed;

/**
 * Menu presenter. It rebuilds the menu items on session changes and follows the message and promotion
 * counts while bound.
 */
public class MenuScreenPresenter extends BootPresenter implements Observable.ComponentListener,
    SessionManager.SessionListener, MenuContract.Listener {

    /**
     * Built by MenuProviders.create(), so the rows come from a MenuItemFactory.
     */
    private final MenuContract.ItemProvider menuItemProvider;
    private final SessionManager sessionManager;

    /**
     * Its unread count fills the profile badge in onDataChanged.
     */
    private final BalanceSource profileManager;
    private final OffersSource offersSource;

    public MenuScreenPresenter() {
        this.menuItemProvider = MenuProviders.create();
        this.sessionManager = ServiceLocator.getSessionManager();

        this.profileManager = ServiceLocator.getBalanceSource();
        this.offersSource = ServiceLocator.getOffersSource();
    }

    @Override
    protected void onAttach(BaseView view) {
        bindView((MenuContract.View) view);
    }

    @Override
    protected void onDetach(BaseView view) {
        unbindView((MenuContract.View) view);
    }

    /**
     * Profile and offers are requested only if the session is already logged in when the view
     * binds.
     */
    protected void bindView(MenuContract.View view) {
        sessionManager.addListener((SessionManager.SessionListener) this);
        if (sessionManager.isLoggedIn()) {
            profileManager.addListener(this);
            offersSource.addListener(this);
        }
    }

    /**
     * The profile and offers counts are followed while the view is bound.
     */
    protected void unbindView(MenuContract.View view) {
        sessionManager.removeListener((SessionManager.SessionListener) this);
        profileManager.removeListener(this);
        offersSource.removeListener(this);
    }

    @Override
    protected String getScreenName() {
        return Screens.Section.MENU.name();
    }

    @Override
    public void onDataChanged(Observable source, boolean success) {
        if (success) {
            MenuContract.View view = (MenuContract.View) getView();
            if (view != null) {
                if (source == profileManager) {
                    view.setProfileNotificationCount(profileManager.getUnreadCount());
                } else if (source == offersSource) {
                    view.setPromotionsNotificationCount(offersSource.getOffersCount());
                }
            }
        }
    }

    /**
     * Load errors leave both badges at their last values.
     */
    @Override
    public void onDataError(Observable source, boolean canRetry, ErrorInfo errorInfo) {
        //no-op
    }

    @Override
    public void onPromotionsClicked() {
        // Like every tap handler here, it does nothing when no view is attached.
        MenuContract.View view = (MenuContract.View) getView();
        if (view != null) {
            view.openPromotions();
        }
    }

    @Override
    public void onProfileClicked() {
        MenuContract.View view = (MenuContract.View) getView();
        if (view != null) {
            view.openProfile();
        }
    }

    @Override
    public void onWithdrawClicked() {
        MenuContract.View view = (MenuContract.View) getView();
        if (view != null) {
            view.openWithdraw();
        }
    }

    @Override
    public void onHelpClicked() {
        MenuContract.View view = (MenuContract.View) getView();
        if (view != null) {
            view.openHelp();
        }
    }

    @Override
    public void onLoginStateChanged(SessionManager.SessionEvent event) {

        MenuContract.View view = (MenuContract.View) getView();
        if (view != null) {
            // The whole item list is rebuilt, because the logged-in state changes both the set of
            // items and the user-status item.
            view.showMenuEntries(menuItemProvider.createMenuItems(event.isLoggedIn()));
        }
    }

    @Override
    public void onSettingsClicked() {
        MenuContract.View view = (MenuContract.View) getView();
        if (view != null) {
            view.openSettings();
        }
    }

    @Override
    public void onContactUsClicked() {
        MenuContract.View view = (MenuContract.View) getView();
        if (view != null) {
            view.openContactUs();
        }
    }

    @Override
    public void onAboutUsClicked() {
        MenuContract.View view = (MenuContract.View) getView();
        if (view != null) {
            view.openAboutUs();
        }
    }

    @Override
    public void onTermsClicked() {
        MenuContract.View view = (MenuContract.View) getView();
        if (view != null) {
            view.openTerms();
        }
    }

    @Override
    public void onUserStatusClicked() {
        // The view check also covers logout, so a tap while detached neither logs out nor opens
        // login. While logged in the tap logs out; otherwise it opens the login screen.
        MenuContract.View view = (MenuContract.View) getView();
        if (view != null) {
            if (sessionManager.isLoggedIn()) {
                sessionManager.logout();
            } else {
                view.openLogin();
            }
        }
    }

}
