package unnamed;

import com.zaltanor.androidnative.model.api.cashier.CashierData;

import java.util.Collections;

/**
 * Fetches the cashier page's address and post data for a deposit or a payout.
 */
public class CashierMethod extends RtgMethod<CashierData> {

    public CashierMethod(Type type, ResponseCallback<CashierData> callback) {
        super(CashierData.class, RequestHub.PLAYER, ApiMethod.GET_CASHIER.toString(),
                Collections.<Object>singletonList(type.name()), callback);
    }

    public enum Type {
        DEPOSIT,
        PAYOUT
    }
}
