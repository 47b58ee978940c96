package unnamed;

import com.zaltanor.androidnative.model.api.user.UserData;

import java.util.Arrays;

/**
 * Logs the player in with a name and a token or password only, as after an external login.
 */
public class SilentLoginMethod extends RtgMethod<UserData> {

    public SilentLoginMethod(ResponseCallback<UserData> callback, String username, String password) {
        super(UserData.class, RequestHub.PLAYER, ApiMethod.SILENT_LOGIN.toString(),
                Arrays.<Object>asList(username, password), callback);
    }
}
