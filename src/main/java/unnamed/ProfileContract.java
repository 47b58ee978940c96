package unnamed;

/**
 * The logged-in player's profile: account data from the session and the unread messages count.
 */
public interface ProfileContract {

    interface View extends BootView {

        void showAccount(String username, String playerId, String languageCultureName);

        void setUnreadMessages(int count);

        void openMessages();
    }

    interface Presenter extends unnamed.Presenter<View> {

        void onMessagesClicked();
    }
}
