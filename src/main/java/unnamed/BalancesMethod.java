/*
 * Builds a GET_BALANCES call on the PLAYER hub with no arguments, which hands the decoded
 * PlayerBalances to the callback; the callback, accepted for any supertype, is cast to the exact
 * type.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.user.PlayerBalances;

import java.util.Collections;

/**
 * Fetches the logged-in player's balances.
 */
public class BalancesMethod extends RtgMethod<PlayerBalances> {

    public BalancesMethod(ResponseCallback<? super PlayerBalances> callback) {
        super(PlayerBalances.class, RequestHub.PLAYER, ApiMethod.GET_BALANCES.toString(),
                Collections.emptyList(), (ResponseCallback<PlayerBalances>) callback);
    }
}
