package unnamed;

import com.zaltanor.androidnative.model.api.accountfields.AccountFields;

import java.util.Collections;

/**
 * Fetches the rules of the login and sign-up fields, with the countries and their states.
 */
public class AccountFieldsRequest extends RtgMethod<AccountFields> {

    public AccountFieldsRequest(ResponseCallback<? super AccountFields> callback) {
        super(AccountFields.class, RequestHub.PLAYER, ApiMethod.GET_ACCOUNT_FIELDS.toString(),
                Collections.emptyList(), (ResponseCallback<AccountFields>) callback);
    }
}
