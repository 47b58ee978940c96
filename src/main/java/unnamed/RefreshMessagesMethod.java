/*
 * Builds the player-hub REFRESH_MESSAGES call, whose result is read as Messages.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.user.Messages;

import java.util.Collections;

/**
 * Fetches the player's messages anew from the server.
 */
public class RefreshMessagesMethod extends RtgMethod<Messages> {

    public RefreshMessagesMethod(ResponseCallback<Messages> callback) {
        // The empty list means the call takes no arguments.
        super(Messages.class, RequestHub.PLAYER, ApiMethod.REFRESH_MESSAGES.toString(),
                Collections.emptyList(), callback);
    }
}
