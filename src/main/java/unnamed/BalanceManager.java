package unnamed;

import com.zaltanor.androidnative.model.api.user.Balances;

/**
 * The logged-in player's balances. They are fetched again for the next listener after clear().
 */
public interface BalanceManager extends Observable {

    Balances getBalances();

    void clear();
}
