package unnamed;

import com.zaltanor.androidnative.model.api.lobbycomponents.LobbyComponent;

/**
 * The lobby's login and sign-up forms as the server describes them.
 */
public interface LobbyLoginComponents extends Observable {

    LobbyComponent getLoginForm();

    LobbyComponent getSignUpForm();
}
