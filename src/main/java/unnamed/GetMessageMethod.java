/*
 * Builds a player-hub request for a single message, with the message id as the only argument and
 * the reply parsed as Messages.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.user.Messages;

import java.util.Collections;

/**
 * Fetches one player message with its text.
 */
public class GetMessageMethod extends RtgMethod<Messages> {

    public GetMessageMethod(int id, ResponseCallback<Messages> callback) {
        super(Messages.class, RequestHub.PLAYER, ApiMethod.GET_MESSAGE.toString(),
                Collections.<Object>singletonList(id), callback);
    }
}
