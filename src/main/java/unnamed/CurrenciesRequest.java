/*
 * Builds a player-hub request with no arguments; the parsed Currencies reply goes to the given
 * callback.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.currencies.Currencies;

import java.util.Collections;

/**
 * Fetches the currencies a new player can choose.
 */
public class CurrenciesRequest extends RtgMethod<Currencies> {

    public CurrenciesRequest(ResponseCallback<Currencies> callback) {
        super(Currencies.class, RequestHub.PLAYER, ApiMethod.GET_CURRENCIES.toString(),
                Collections.emptyList(), callback);
    }
}
