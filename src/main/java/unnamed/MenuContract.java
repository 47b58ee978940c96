/*
 * Defines the menu screen's contract. The presenter (Listener) turns each row tap into the
 * matching open call on the View. It also pushes the row list and the profile and promotion badge
 * counts to the View. It gets the rows themselves from an ItemProvider.
 */
package unnamed;

/**
 * The menu screen: the rows it shows with their badges, the screens its rows open, and the taps it
 * reports.
 */
public interface MenuContract {

    interface View extends BootView {

        /**
         * Replaces the whole list of rows at once; MenuScreenPresenter calls it on every
         * login-state change.
         */
        void showMenuEntries(MenuItem[] data);

        void setProfileNotificationCount(int notificationCount);

        void setPromotionsNotificationCount(int notificationCount);

        void openExitPromoMessage();

        void openProfile();

        void openSettings();

        void openAboutUs();

        void openHelp();

        void openTerms();

        void openContactUs();

        void openWithdraw();

        void openLogin();

        void openPromotions();
    }

    interface Listener extends Presenter {

        void onPromotionsClicked();

        void onProfileClicked();

        void onSettingsClicked();

        void onTermsClicked();

        void onAboutUsClicked();

        void onHelpClicked();

        void onContactUsClicked();

        void onWithdrawClicked();

        void onUserStatusClicked();
    }

    interface ItemProvider {

        /**
         * The rows depend on whether the session is logged in, so the provider is asked again each
         * time that state changes.
         */
        MenuItem[] createMenuItems(boolean isLoggedIn);
    }
}
