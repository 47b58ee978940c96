/*
 * Declares the lobby screen's view, which the presenter drives to switch between guest and player
 * lobbies and to show balances, dialogs, tooltips, filters and session state. It also declares the
 * presenter's handlers for the view's taps and dialog results. BalanceData carries the figures a
 * balance display needs.
 */
package unnamed;

import com.zaltanor.androidnative.enums.AuthScreenReferrer;

/**
 * The lobby screen and its presenter.
 */
public interface LobbyContract {

    interface View extends BaseView, PromotionView {

        void showGuestLobby();

        void showUserLobby();

        void showBalance(BalanceData balanceData);

        void showBalanceDialog(BalanceData balanceData);

        void showForcedUpgradeDialog();

        void showUpgradeDialog();

        void showErrorDialog();

        void showInsufficientBalanceDialog();

        void hideInsufficientBalanceDialog();

        void openSearch();

        void showFilterMenu();

        void openFilter();

        void setFilterEnabled(boolean enabled);

        void openPromotions(int id);

        void openGameInfo(String gameId);

        void openCategory(int categoryId);

        void showDepositTooltip(String wager);

        void showFreePlayTooltip(String code, int rounds, String title);

        void showActiveTooltip(String title);

        void hideTooltip();

        void showFreeSpinWinningsDialog(String winnings);

        void hideFreeSpinWinningsDialog();

        void openPromoMessage();

        void setToolbarIconEnabled(boolean enabled);

        void setLogoutProgress(boolean show);

        void setSessionExpired(boolean show);

        void setSessionExpiredProgress(boolean show);

        void showMessage(String message);

        void finish();
    }

    /**
     * Unlike the login and language contracts, this presenter does not extend unnamed.Presenter,
     * so attaching and detaching a view are not part of it.
     */
    interface Presenter {

        void onLoginClicked(AuthScreenReferrer referrer);

        void onSignUpClicked();

        void onDepositClicked();

        void onDepositLaterClicked();

        void onToolbarTitleClicked();

        void onDiscardWinningsClicked();

        void onFreePlayClicked(String gameId);

        void onUpgradeClicked();

        void onQuitClicked();

        void onInstallClicked();

        void onInstallCancelled();

        void onErrorConfirmed();

        void onSessionExpiredDialogDismissed();

        void onSearchClicked();

        void onFilterClicked();

        void onEditFilterClicked();

        void onClearFilterClicked();
    }

    /**
     * The player's balances as the lobby shows them.
     */
    class BalanceData {
        /**
         * Boxed, unlike the other four fields, so it can be null; the primitive fields default to
         * 0.
         */
        public Double balance;
        public double bonus;
        public double compPoints;
        public double compValue;
        public double wagering;
    }
}
