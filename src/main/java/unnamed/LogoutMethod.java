package unnamed;

import java.util.Collections;

/**
 * Ends the player's session on the server; the reply carries nothing that is read.
 */
public class LogoutMethod extends RtgMethod<Object> {

    public LogoutMethod(ResponseCallback<Object> callback) {
        super(Object.class, RequestHub.PLAYER, ApiMethod.LOGOUT.toString(),
                Collections.emptyList(), callback);
    }
}
