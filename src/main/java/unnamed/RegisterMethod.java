/*
 * Sends the whole RegistrationDetails object as the player-hub REGISTER call's single argument,
 * with RegisterResponse as the result type.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.user.RegisterResponse;
import com.zaltanor.androidnative.model.api.user.RegistrationDetails;

import java.util.Collections;

/**
 * Creates a player account from the sign-up form's details.
 */
public class RegisterMethod extends RtgMethod<RegisterResponse> {

    /**
     * The callback comes first here, while the other method classes in this document take it last.
     */
    public RegisterMethod(ResponseCallback<RegisterResponse> callback, RegistrationDetails details) {
        super(RegisterResponse.class, RequestHub.PLAYER, ApiMethod.REGISTER.toString(),
                Collections.<Object>singletonList(details), callback);
    }
}
