package unnamed;

/**
 * Menu presenter. It rebuilds the menu items on session changes and loads profile and wallet state
 * once per bind.
 */
public class MenuPresenter2 extends BootPresenter implements Observable.ComponentListener,
    SessionManager.SessionListener, MenuContract.Listener {

    private final MenuContract.ItemProvider menuItemProvider;
    private final SessionManager sessionManager;

    private final BalanceSource profileManager;
    private final OffersSource walletManager;

    public MenuPresenter2() {
        this.menuItemProvider = MenuProviders.create();
        this.sessionManager = ServiceLocator.getSessionManager();

        this.profileManager = ServiceLocator.getBalanceSource();
        this.walletManager = ServiceLocator.getOffersSource();
    }

    @Override
    protected void attachView(BaseView view) {
        bindView((MenuContract.View) view);
    }

    @Override
    protected void detachView(BaseView view) {
        unbindView((MenuContract.View) view);
    }

    /**
     * Profile and wallet are requested only if the session is already logged in when the view
     * binds.
     */
    protected void bindView(MenuContract.View view) {
        sessionManager.addListener((SessionManager.SessionListener) this);
        if (sessionManager.isLoggedIn()) {
            profileManager.addListener(this);
            walletManager.addListener(this);
        }
    }

    /**
     * Only the session listener is removed here. The profile and wallet listeners remove
     * themselves after their first successful load.
     */
    protected void unbindView(MenuContract.View view) {
        sessionManager.removeListener((SessionManager.SessionListener) this);
    }

    @Override
    protected String getScreenName() {
        return Screens.Section.MENU.name();
    }

    @Override
    public void onDataLoaded(Observable source, boolean success) {
        if (success) {
            MenuContract.View view = (MenuContract.View) getView();
            // If no view is attached, the listener stays registered, so the next successful load
            // is applied instead.
            if (view != null) {
                if (source == profileManager) {
                    view.setProfileComplete(profileManager.isProfileComplete());
                    // Each is a one-shot. Later loads are ignored until the next bind.
                    profileManager.removeListener(this);
                } else if (source == walletManager) {
                    view.setWalletBalance(walletManager.getWalletBalance());
                    walletManager.removeListener(this);
                }
            }
        }
    }

    @Override
    public void onDataError(Observable source, boolean success, ErrorInfo errorInfo) {
        //no-op
    }

    @Override
    public void onBackClick() {
        MenuContract.View view = (MenuContract.View) getView();
        if (view != null) {
            view.close();
        }
    }

    @Override
    public void onLoginClick() {
        MenuContract.View view = (MenuContract.View) getView();
        if (view != null) {
            view.openLogin();
        }
    }

    @Override
    public void onHelpClick() {
        MenuContract.View view = (MenuContract.View) getView();
        if (view != null) {
            view.openHelp();
        }
    }

    @Override
    public void onSessionStateChanged(SessionManager.SessionEvent session) {

        MenuContract.View view = (MenuContract.View) getView();
        if (view != null) {
            // The whole item list is rebuilt, because the logged-in state changes both the set of
            // items and the user-status item.
            view.setMenuItems(menuItemProvider.createMenuItems(session.isLoggedIn()));
        }
    }

    @Override
    public void onSettingsClick() {
        MenuContract.View view = (MenuContract.View) getView();
        if (view != null) {
            view.openSettings();
        }
    }

    @Override
    public void onContactClick() {
        MenuContract.View view = (MenuContract.View) getView();
        if (view != null) {
            view.openContact();
        }
    }

    @Override
    public void onAboutClick() {
        MenuContract.View view = (MenuContract.View) getView();
        if (view != null) {
            view.openAbout();
        }
    }

    @Override
    public void onTermsClick() {
        MenuContract.View view = (MenuContract.View) getView();
        if (view != null) {
            view.openTerms();
        }
    }

    @Override
    public void onUserStatusClick() {
        MenuContract.View view = (MenuContract.View) getView();
        if (view != null) {
            // The progress is shown before logout starts, and the menu is dismissed right after
            // the logout call.
            if (sessionManager.isLoggedIn()) {
                view.showLogoutProgress();
                sessionManager.logout();
                view.dismissMenu();
            } else {
                view.openAuth();
            }
        }
    }

    @Override
    public void onMenuClosed() {
        MenuContract.View view = (MenuContract.View) getView();
        if (view != null) {
            view.hideMenu();
        }
    }

}
