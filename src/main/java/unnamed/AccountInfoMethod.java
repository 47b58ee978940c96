/*
 * Requests the player's account information from the PLAYER hub with no parameters. The callback
 * is handed to RtgMethod for the PlayerAccountInfo reply.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.user.PlayerAccountInfo;

import java.util.Collections;

/**
 * Fetches the logged-in player's account information.
 */
public class AccountInfoMethod extends RtgMethod<PlayerAccountInfo> {

    public AccountInfoMethod(ResponseCallback<PlayerAccountInfo> callback) {
        super(PlayerAccountInfo.class, RequestHub.PLAYER, ApiMethod.GET_ACCOUNT_INFO.toString(),
                Collections.emptyList(), callback);
    }
}
