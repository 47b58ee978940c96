/*
 * Builds a player-hub request with no arguments. The callback's wider type is cast down so that it
 * fits the base constructor's Messages callback.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.user.Messages;

import java.util.Collections;

/**
 * Fetches the logged-in player's messages.
 */
public class GetMessagesMethod extends RtgMethod<Messages> {

    public GetMessagesMethod(ResponseCallback<? super Messages> callback) {
        super(Messages.class, RequestHub.PLAYER, ApiMethod.GET_MESSAGES.toString(),
                Collections.emptyList(), (ResponseCallback<Messages>) callback);
    }
}
