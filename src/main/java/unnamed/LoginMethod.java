package unnamed;

import com.zaltanor.androidnative.model.api.user.UserData;

import java.util.Arrays;

/**
 * Logs the player in with the client type, client version and device id.
 */
public class LoginMethod extends RtgMethod<UserData> {

    public LoginMethod(ResponseCallback<UserData> callback, String username, String password,
                       String clientType, String clientVersion, String deviceId) {
        super(UserData.class, RequestHub.PLAYER, ApiMethod.LOGIN.toString(),
                Arrays.<Object>asList(username, password, clientType, clientVersion, deviceId), callback);
    }
}
