/*
 * Declares the player's session operations. Registration, login and validation report through a
 * ResponseCallback of Boolean, and each state change reaches listeners as a SessionEvent. The
 * session-listener defaults forward to Observable's addListener and removeListener,
 * invalidateSession calls expireSession, and getLogin returns getUsername.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.cashier.CashierData;
import com.zaltanor.androidnative.model.api.user.RegistrationDetails;

import java.util.List;

/**
 * The player's session: registration, login, logout and expiry, with the data of the logged-in
 * player. Listeners hear every state change, and the current state as soon as they are added.
 */
public interface SessionManager extends Observable, AccountManager {

    default void addSessionListener(SessionListener listener) {
        addListener(listener);
    }

    default void removeSessionListener(SessionListener listener) {
        removeListener(listener);
    }

    void register(RegistrationDetails details, ResponseCallback<Boolean> callback);

    void logIn(String name, String password, ResponseCallback<Boolean> callback);

    void loginWithToken(String name, String token, ResponseCallback<Boolean> callback);

    void validateSession(ResponseCallback<Boolean> callback);

    void logout();

    void expireSession();

    default void invalidateSession() {
        expireSession();
    }

    boolean isNewUser();

    /**
     * The current state as one of the SessionEvent values below.
     */
    SessionEvent getState();

    void recoverFromError(SessionEvent errorState);

    String getSavedUsername();

    String getUsername();

    default String getLogin() {
        return getUsername();
    }

    CashierData getDepositData();

    CashierData getWithdrawData();

    List<String> getFavoriteIds();

    interface SessionListener {
        void onLoginStateChanged(SessionEvent event);
    }

    enum SessionEvent {
        NOT_LOGGED_IN,
        REGISTERING,
        LOGGING_IN,
        LOGGED_IN,
        LOGGING_OUT,
        SESSION_EXPIRED_LOGGING_OUT,
        SESSION_EXPIRED,
        FAILURE;

        /**
         * Only LOGGED_IN counts as logged in; LOGGING_IN, LOGGING_OUT and the expiry states do
         * not.
         */
        public boolean isLoggedIn() {
            return this == LOGGED_IN;
        }

        /**
         * SESSION_EXPIRED_LOGGING_OUT is not an error here; only FAILURE and SESSION_EXPIRED are.
         */
        public boolean isError() {
            return this == FAILURE || this == SESSION_EXPIRED;
        }
    }
}
