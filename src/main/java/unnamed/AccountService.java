package unnamed;

import com.zaltanor.androidnative.model.api.user.UserData;

/**
 * The part of the player's session that the data managers follow: the login state and its user data.
 */
public interface AccountService {

    void addListener(SessionManager.SessionListener listener);

    void removeListener(SessionManager.SessionListener listener);

    boolean isLoggedIn();

    UserData getUserData();

    interface AccountListener extends SessionManager.SessionListener {
    }
}
