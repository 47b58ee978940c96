/*
 * Fills the profile view on attach from the session's user data, skipping that step when there is
 * none. It then listens to the balance source until detach, and each successful load pushes the
 * unread count to the view.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.user.UserData;

/**
 * Fills the profile from the session's user data and follows the player's unread messages.
 */
public class ProfilePresenter extends BootPresenter<ProfileContract.View>
        implements ProfileContract.Presenter, Observable.ComponentListener {

    /**
     * Both sources are taken from ServiceLocator when the presenter is built and are kept for its
     * lifetime.
     */
    private final SessionManager session = ServiceLocator.getSessionManager();
    private final BalanceSource messages = ServiceLocator.getBalanceSource();

    @Override
    protected void onAttach(ProfileContract.View view) {
        UserData user = session.getUserData();
        if (user != null) {
            view.showAccount(session.getUsername(), user.getPID(), user.getLanguageCultureName());
        }
        // Added even when there is no user data, so the unread count still updates.
        messages.addListener(this);
    }

    @Override
    protected void onDetach(ProfileContract.View view) {
        messages.removeListener(this);
    }

    @Override
    public void onDataChanged(Observable observable, boolean loaded) {
        ProfileContract.View view = getView();
        // With no view or loaded false nothing changes, and the view keeps its last count.
        if (view != null && loaded) {
            view.setUnreadMessages(messages.getUnreadCount());
        }
    }

    /**
     * Load errors are ignored on this screen.
     */
    @Override
    public void onDataError(Observable observable, boolean canRetry, ErrorInfo errorInfo) {
    }

    @Override
    public void onMessagesClicked() {
        ProfileContract.View view = getView();
        if (view != null) {
            view.openMessages();
        }
    }

    @Override
    protected String getScreenName() {
        return "PROFILE";
    }
}
