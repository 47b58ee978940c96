/*
 * Keeps the signed-in player's balances and tells listeners when they change. Balances come either
 * from a balances request, sent on start when logged in, or from user data when login state
 * changes. Logout and clear() set them to null. Listeners get true when balances are set, false
 * when they are cleared, and a MISSING_DATA error when data is absent. Every read and write of
 * balances holds the instance lock.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.user.Balances;
import com.zaltanor.androidnative.model.api.user.PlayerBalances;
import com.zaltanor.androidnative.model.api.user.UserData;

public class BalancesManager extends BaseListPresenter implements BalanceManager, AccountService.AccountListener {

    private final AccountService accountService;
    /**
     * Null when logged out, cleared, or not yet loaded.
     */
    private Balances balances;

    public BalancesManager(AccountService accountService, BaseDataManager dataManager) {
        super(dataManager);
        this.accountService = accountService;
        accountService.addListener(this);
    }


    @Override
    protected void onStart() {
        if (accountService.isLoggedIn()) {
            // The result of this request comes back through onDataLoaded.
            BalancesMethod method = new BalancesMethod(this);
            getDataManager().request(method);
        }
    }


    @Override
    protected void onDataLoaded(final Object data) {
        // The data must be PlayerBalances or null, otherwise the cast throws.
        updateBalances((PlayerBalances) data);
    }


    protected void updateBalances(PlayerBalances result) {
        synchronized (this) {
            // When data is missing, the previous balances are kept and listeners get an error
            // instead.
            if (result == null || result.getBalances() == null) {
                handleMissingData("PlayerBalances are null!");
            } else {
                balances = result.getBalances();
                notifyListeners(true);
            }
        }
    }


    @Override
    public void onLoginStateChanged(SessionManager.SessionEvent event) {
        synchronized (this) {
            // Logout wipes the balances. Login reuses the balances carried in the user data rather
            // than sending a new request.
            if (!event.isLoggedIn()) {
                balances = null;
                notifyListeners(false);
            } else {
                UserData userData = accountService.getUserData();
                if (userData == null) {
                    handleMissingData("UserData are null!");
                } else {
                    Balances updatedBalances = userData.getBalances();
                    if (updatedBalances == null) {
                        handleMissingData("Balances are null!");
                    } else {
                        balances = updatedBalances;
                        notifyListeners(true);
                    }
                }
            }
        }
    }


    @Override
    public Balances getBalances() {
        synchronized (this) {
            ensureLoaded();
            // May return null if no balances have been loaded or they were cleared.
            return balances;
        }
    }


    @Override
    public void clear() {
        synchronized (this) {
            balances = null;
            notifyListeners(false);
        }
    }


    private void handleMissingData(String missingDataMessage) {
        Logger.warn(missingDataMessage);
        notifyListeners(new ErrorInfo(ErrorCode.MISSING_DATA), false);
    }

}
