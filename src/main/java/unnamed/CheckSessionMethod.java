package unnamed;

import com.zaltanor.androidnative.model.api.user.SessionValidity;

import java.util.Arrays;

/**
 * Asks whether the player's session is still valid on the server.
 */
public class CheckSessionMethod extends RtgMethod<SessionValidity> {

    public CheckSessionMethod(int sessionId, String pid, ResponseCallback<SessionValidity> callback) {
        super(SessionValidity.class, RequestHub.PLAYER, ApiMethod.CHECK_SESSION.toString(),
                Arrays.<Object>asList(sessionId, pid), callback);
    }
}
