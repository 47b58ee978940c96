/*
 * Runs the user's session as a state machine over SessionEvent, covering registering, logging in,
 * being logged in, logging out, expiry and failure. Each request goes to the data manager with a
 * callback field that moves the state on. Every change goes through setState, which updates locale
 * info and the login cache and then tells all listeners. Register and log in throw when the
 * current state forbids them. Session data (user data, account info, deposit and payout data) is
 * filled by the login batch and cleared on logout or expiry, and the session is checked again
 * whenever the app returns to the foreground.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.cashier.CashierData;
import com.zaltanor.androidnative.model.api.connection.BaseData;
import com.zaltanor.androidnative.model.api.user.PlayerAccountInfo;
import com.zaltanor.androidnative.model.api.user.RegisterResponse;
import com.zaltanor.androidnative.model.api.user.RegistrationDetails;
import com.zaltanor.androidnative.model.api.user.SessionValidity;
import com.zaltanor.androidnative.model.api.user.UserData;
import com.zaltanor.androidnative.model.cdn.config.CDNConfig;

import java.util.ArrayList;
import java.util.List;

public class UserSessionManager extends BaseManager implements AppLifecycle.ForegroundListener, BaseDataManager.Listener, SessionManager {
    // Data manager to handle requests
    private final BaseDataManager connection;
    /**
     * Source of the CDN config read when the manager becomes active.
     */
    private final CdnPages settings;
    /**
     * Supplies the client type, version and device id used by password login.
     */
    private final LoginConfig loginConfig;
    // Stores the saved username
    private final PrefStore<UserKey> usernameStorage;
    // Listeners for session state changes
    private final CallbackList<SessionManager.SessionListener> stateListeners = new CallbackList<>();
    // Callbacks waiting for the login result
    private final CallbackList<ResponseCallback> loginCallbacks = new CallbackList();
    /**
     * Told by setState about every move to LOGGED_IN, NOT_LOGGED_IN or SESSION_EXPIRED.
     */
    private final LoginCache loginCache = new LoginCache();
    // The current user data
    private UserData userData;
    // Account information
    private PlayerAccountInfo accountInfo;
    // The account details of the registering user
    private RegistrationDetails registrationDetails;
    /**
     * Base data pushed by the connection in onData, or fetched from it when first needed after
     * logout; its locale info is applied while logged out.
     */
    private BaseData baseData;
    /**
     * Deposit and payout data come from the cashier requests sent with each login and are cleared
     * together with the session.
     */
    private CashierData depositData;
    private CashierData payoutData;
    // The username
    private String username;
    // Username of the login in progress
    private String pendingUsername;
    // Whether the login is about to be processed
    private boolean pendingLogin = false;
    /**
     * Read from the CDN config on activation; when false, usernames are not stored and
     * getSavedUsername returns an empty string.
     */
    private boolean saveUsernameEnabled = false;
    // Current state of the session
    private SessionManager.SessionEvent state;
    // Callback for the registration response
    private ResponseCallback<RegisterResponse> registerCallback;
    // Callback for response from result of login
    private ResponseCallback<UserData> loginCallback;
    // Callback for the account info response
    private ResponseCallback<PlayerAccountInfo> accountInfoCallback;
    // Callback for the logout response
    private ResponseCallback<Object> logoutCallback;
    private ResponseCallback<CashierData> depositCallback;
    private ResponseCallback<CashierData> payoutCallback;

    /**
     * All callbacks are created before the manager registers with the data manager and the app
     * lifecycle, so they exist before any event can arrive.
     */
    public UserSessionManager(BaseDataManager dataManager, AppLifecycle appLifecycle, ServiceFactory serviceFactory, CdnPages cdnPages, LoginConfig loginConfig) {
        super(cdnPages);
        this.state = SessionManager.SessionEvent.NOT_LOGGED_IN;
        this.registerCallback = new ResponseCallback<RegisterResponse>() {
            public void onSuccess(RegisterResponse response) {
                if(registrationDetails != null) {
                    // A successful registration logs in at once with the stored details and no
                    // extra callback. The callback given to register stays queued and receives the
                    // login outcome, and performLogin accepts this call because the state is still
                    // REGISTERING with details set.
                    logIn(registrationDetails.getUsername(), registrationDetails.getPassword(), null);
                }
            }

            public void onError(ErrorInfo error) {
                // A failed registration puts the manager in FAILURE, tells every waiting callback
                // and clears the stored details.
                notifyLoginResult(false, error);
                AppLogger.logResponseError(logger, error);
            }
        };
        this.loginCallback = new ResponseCallback<UserData>() {
            public void onSuccess(UserData data) {
                // Saved before notifyLoginResult, so state listeners already see the new username
                // when LOGGED_IN is announced.
                saveUsername(pendingUsername);
                pendingUsername = "";
                // Must be set before notifyLoginResult, because setState(LOGGED_IN) reads this
                // user's locale info.
                userData = data;
                notifyLoginResult(true, null);
            }

            public void onError(ErrorInfo error) {
                pendingUsername = "";
                notifyLoginResult(false, error);
                AppLogger.logResponseError(logger, error);
            }
        };
        this.accountInfoCallback = new ResponseCallback<PlayerAccountInfo>() {
            public void onSuccess(PlayerAccountInfo info) {
                accountInfo = info;
            }

            public void onError(ErrorInfo error) {
                AppLogger.logResponseError(logger, error);
            }
        };
        this.logoutCallback = new ResponseCallback<Object>() {
            public void onSuccess(Object result) {
                // A logout caused by expiry ends in SESSION_EXPIRED so it can be reported, while a
                // plain logout ends in NOT_LOGGED_IN; if recoverFromError has already moved the
                // state to LOGGING_OUT, the result is NOT_LOGGED_IN.
                if(state == SessionManager.SessionEvent.SESSION_EXPIRED_LOGGING_OUT) {
                    setState(SessionManager.SessionEvent.SESSION_EXPIRED);
                } else {
                    setState(SessionManager.SessionEvent.NOT_LOGGED_IN);
                }

            }

            public void onError(ErrorInfo error) {
                // A failed logout drops and reopens the connection before entering FAILURE.
                resetConnection();
                setState(SessionManager.SessionEvent.FAILURE);
                AppLogger.logResponseError(logger, error);
            }
        };
        this.depositCallback = new ResponseCallback<CashierData>() {
            public void onSuccess(CashierData data) {
                depositData = data;
            }

            public void onError(ErrorInfo error) {
                AppLogger.logResponseError(logger, error);
            }
        };
        this.payoutCallback = new ResponseCallback<CashierData>() {
            public void onSuccess(CashierData data) {
                payoutData = data;
            }

            public void onError(ErrorInfo error) {
                AppLogger.logResponseError(logger, error);
            }
        };
        this.connection = dataManager;
        this.settings = cdnPages;
        this.loginConfig = loginConfig;
        this.usernameStorage = serviceFactory.getUserPreferences();
        // Lets onData receive pushed base data, which is how an expiry on the server side is
        // detected.
        this.connection.addListener(this);
        // Foreground events lead to validateSession through onForeground.
        appLifecycle.addListener(this);
    }

    protected void onActiveChanged(boolean loaded) {
        if(loaded) {
            CDNConfig config = settings.getCdnConfig();
            // A missing CDN config only leaves the saved username off; the manager still becomes
            // ready below.
            if(config == null) {
                logger.e("CDN Configuration is null, therefore saving username is not enabled");
            } else {
                this.saveUsernameEnabled = config.isSaveUsernameEnabled();
                this.username = usernameStorage.getString(UserKey.USERNAME, "");
            }
        }

        setReady(loaded);
    }

    public void onBackground() {
    }

    /**
     * The new listener is told the current state at once, outside the list lock but while holding
     * this manager's monitor.
     */
    public synchronized void addListener(SessionManager.SessionListener listener) {
        synchronized(this.stateListeners) {
            this.stateListeners.add(listener);
        }

        listener.onLoginStateChanged(this.state);
    }

    public void removeListener(SessionManager.SessionListener listener) {
        synchronized(this.stateListeners) {
            this.stateListeners.remove(listener);
        }
    }

    public void onForeground() {
        // Runs with no callback: without user data it does nothing, and otherwise an invalid
        // session expires the login.
        this.validateSession(null);
    }

    public synchronized void register(RegistrationDetails details, ResponseCallback<Boolean> callback) {
        // REGISTERING, LOGGING_IN and LOGGED_IN throw through failInvalidState; every other state
        // goes on to register.
        switch(this.state) {
            case REGISTERING:
            case LOGGING_IN:
            case LOGGED_IN:
                this.failInvalidState("register");
            default:
                // The state moves to REGISTERING before the request is sent, so a second register
                // call now throws.
                this.setState(SessionManager.SessionEvent.REGISTERING);
                synchronized(this.loginCallbacks) {
                    if(callback != null) {
                        this.loginCallbacks.add(callback);
                    }
                }

                // Kept so that registerCallback can log in after success; notifyLoginResult clears
                // it.
                this.registrationDetails = details;
                this.connection.execute(new RtgMethod[]{new RegisterMethod(this.registerCallback, details)});
        }
    }

    public synchronized void logIn(String name, String password, ResponseCallback<Boolean> callback) {
        // Both login variants share loginCallback and performLogin and differ only in the request;
        // password login adds the loginConfig client details.
        this.performLogin(name, new LoginMethod(this.loginCallback, name, password, this.loginConfig.getClientType(), this.loginConfig.getClientVersion(), this.loginConfig.getDeviceId()), callback);
    }

    public synchronized void loginWithToken(String name, String token, ResponseCallback<Boolean> callback) {
        this.performLogin(name, new SilentLoginMethod(this.loginCallback, name, token), callback);
    }

    /**
     * These three requests go straight to the connection with the caller's callback and neither
     * check nor change the session state.
     */
    public void requestPasswordReset(String username, String email, ResponseCallback<FavoriteResponse> callback) {
        this.connection.execute(new RtgMethod[]{new RequestFavoriteMethod(username, email, callback)});
    }

    public void submitFavorite(String first, String second, String third, ResponseCallback<FavoriteResponse> callback) {
        this.connection.execute(new RtgMethod[]{new SubmitFavoriteMethod(first, second, third, callback)});
    }

    public void updateFavorite(String value, int number, ResponseCallback<FavoriteResponse> callback) {
        this.connection.execute(new RtgMethod[]{new UpdateFavoriteMethod(value, number, callback)});
    }

    public void validateSession(ResponseCallback<Boolean> callback) {
        final ResponseCallback resultCallback = callback;
        // Without user data there is no session to check, so the callback gets false at once and
        // nothing is sent.
        if(this.userData == null) {
            if(callback != null) {
                resultCallback.onSuccess(Boolean.valueOf(false));
            }

        } else {
            this.connection.execute(new RtgMethod[]{new CheckSessionMethod(this.userData.getSessionID().intValue(), this.userData.getPID(), new ResponseCallback<SessionValidity>() {
                public void onSuccess(SessionValidity validity) {
                    Boolean sessionValid = validity.isSessionValid();
                    // A null validity counts as invalid but is handled by resetting the connection
                    // instead of logging out.
                    if(sessionValid == null) {
                        resetConnection();
                        sessionValid = Boolean.valueOf(false);
                    } else if(!sessionValid.booleanValue()) {
                        // A definite false starts an expiry logout, which happens only while still
                        // logged in.
                        expireSession();
                    }

                    if(resultCallback != null) {
                        resultCallback.onSuccess(sessionValid);
                    }

                }

                public void onError(ErrorInfo error) {
                    if(resultCallback != null) {
                        resultCallback.onError(error);
                    }

                }
            })});
        }
    }

    public void logout() {
        // Does nothing unless logged in.
        this.startLogout(false);
    }

    public synchronized boolean isLoggedIn() {
        return this.state.isLoggedIn();
    }

    /**
     * Returns true at most once per login: the first call after performLogin clears pendingLogin,
     * and later calls return false until the next login.
     */
    public boolean isNewUser() {
        boolean consumed = false;
        if(this.pendingLogin) {
            this.pendingLogin = false;
            consumed = true;
        }

        return consumed;
    }

    public synchronized SessionManager.SessionEvent getState() {
        return this.state;
    }

    public void recoverFromError(SessionManager.SessionEvent errorState) {
        if(!errorState.isError()) {
            // Passing a state that is not an error is a programming mistake and throws.
            throw new IllegalArgumentException("Not an error state: " + errorState);
        } else {
            if(this.state == errorState) {
                // Acknowledging the current error state returns the manager to NOT_LOGGED_IN.
                this.setState(SessionManager.SessionEvent.NOT_LOGGED_IN);
            } else if(this.state == SessionManager.SessionEvent.SESSION_EXPIRED_LOGGING_OUT && errorState == SessionManager.SessionEvent.SESSION_EXPIRED) {
                // While an expiry logout is still in flight, acknowledging SESSION_EXPIRED moves
                // to LOGGING_OUT, so the logout response ends in NOT_LOGGED_IN instead of
                // reporting expiry again; other combinations change nothing.
                this.setState(SessionManager.SessionEvent.LOGGING_OUT);
            }

        }
    }

    public UserData getUserData() {
        return this.userData;
    }

    public PlayerAccountInfo getAccountInfo() {
        return this.accountInfo;
    }

    public String getUsername() {
        return this.username;
    }

    public CashierData getDepositData() {
        return this.depositData;
    }

    public CashierData getWithdrawData() {
        return this.payoutData;
    }

    public synchronized void expireSession() {
        if(this.state.isLoggedIn()) {
            // A no-op unless logged in, so repeated expiry signals send only one logout.
            this.startLogout(true);
        }
    }

    public String getSavedUsername() {
        // Empty when saving is disabled, even though username still holds the last successful
        // login.
        return this.saveUsernameEnabled?this.username:"";
    }

    public void onData(BaseData data) {
        // Data pushed while logged in is treated as expiry on the server: the base data is kept
        // for its locale info, the session is cleared and SESSION_EXPIRED is set without sending a
        // logout request.
        if(this.state.isLoggedIn()) {
            this.baseData = data;
            this.clearSession();
            this.setState(SessionManager.SessionEvent.SESSION_EXPIRED);
        }

    }

    private void saveUsername(String name) {
        if(this.saveUsernameEnabled) {
            // The in-memory username is always updated, but storage is written only when saving is
            // enabled.
            this.usernameStorage.putString(UserKey.USERNAME, name);
        }

        this.username = name;
    }

    public List<String> getFavoriteIds() {
        // An empty list when no user is loaded.
        return (List)(this.userData == null?new ArrayList():this.userData.getFavoriteGames());
    }

    private void notifyStateListeners(SessionManager.SessionEvent event) {
        synchronized(this.stateListeners) {
            // Iterates a snapshot, so a listener that adds or removes listeners from inside its
            // callback (re-entering the lock on the same thread) does not disturb the loop.
            SessionListener[] listeners = this.stateListeners.toArray(new SessionManager.SessionListener[0]);
            int count = listeners.length;

            for(int i = 0; i < count; ++i) {
                SessionManager.SessionListener listener = listeners[i];
                listener.onLoginStateChanged(event);
            }

        }
    }

    private synchronized void startLogout(boolean expired) {
        // Only a logged-in session can start a logout.
        if(this.state.isLoggedIn()) {
            // The session is cleared before the logout request is sent.
            this.clearSession();
            // Clears the flag so that isNewUser returns false after logout.
            this.pendingLogin = false;
            // The expired flag picks the in-between state that logoutCallback later turns into
            // SESSION_EXPIRED or NOT_LOGGED_IN.
            this.setState(expired?SessionManager.SessionEvent.SESSION_EXPIRED_LOGGING_OUT:SessionManager.SessionEvent.LOGGING_OUT);
            this.connection.execute(new RtgMethod[]{new LogoutMethod(this.logoutCallback)});
        }
    }

    private synchronized void setState(SessionManager.SessionEvent newState) {
        // Stored before the side effects and the notification, so listeners that call getState see
        // the new value.
        this.state = newState;
        switch(newState) {
            case LOGGED_IN:
                // Requires non-null userData; loginCallback sets it before announcing LOGGED_IN.
                LocaleFormatter.setLocaleInfo(this.userData.getLocaleInfo());
                this.loginCache.onLoggedIn();
                break;
            case SESSION_EXPIRED:
            case NOT_LOGGED_IN:
                // Fetches the connection's base data only when none is stored yet; once stored it
                // keeps being used.
                if(this.baseData == null) {
                    this.baseData = this.connection.getBaseData();
                }

                LocaleFormatter.setLocaleInfo(this.baseData.getLocaleInfo());
                this.loginCache.onLoggedOut();
        }

        // Every state, including transient and error ones, reaches the listeners; only the cases
        // above touch locale and cache.
        this.notifyStateListeners(newState);
    }

    private void notifyLoginResult(boolean success, ErrorInfo error) {
        this.registrationDetails = null;
        // The state changes before any waiting callback is told the result, so a callback sees
        // the outcome in isLoggedIn and may log in again after a failure.
        this.setState(success?SessionManager.SessionEvent.LOGGED_IN:SessionManager.SessionEvent.FAILURE);
        synchronized(this.loginCallbacks) {
            // Snapshot and clear under the lock, so a callback that starts another login from
            // inside its result is queued for that new attempt, not this one.
            ResponseCallback[] pending = this.loginCallbacks.toArray(new ResponseCallback[this.loginCallbacks.size()]);
            this.loginCallbacks.clear();
            ResponseCallback[] callbacks = pending;
            int count = pending.length;

            for(int i = 0; i < count; ++i) {
                ResponseCallback callback = callbacks[i];
                if(success) {
                    callback.onSuccess(Boolean.valueOf(success));
                } else {
                    callback.onError(error);
                }
            }
        }
    }

    private void resetConnection() {
        // Keeps this manager out of the connection's listener list for the duration of the
        // disconnect.
        this.connection.removeListener(this);
        this.connection.disconnect();
        this.connection.addListener(this);
    }

    private void clearSession() {
        // Clears only data tied to the session; username, base data and registration details stay.
        this.userData = null;
        this.accountInfo = null;
        this.depositData = null;
        this.payoutData = null;
    }

    private void failInvalidState(String action) {
        // Always throws, so the switch cases after a call to it never run.
        throw new IllegalStateException("Cannot " + action + " while in state " + this.state);
    }

    private void performLogin(String name, RtgMethod loginMethod, ResponseCallback<Boolean> callback) {
        switch(this.state) {
            case REGISTERING:
                // While REGISTERING, the only login allowed is the one registerCallback makes with
                // the stored details; any other call throws.
                if(this.registrationDetails == null) {
                    this.failInvalidState("log in");
                }
                break;
            case LOGGING_IN:
            case LOGGED_IN:
                this.failInvalidState("log in");
            default:
                break;
        }

        // Set for every login attempt, not only those that follow a registration, and reset by
        // startLogout.
        this.pendingLogin = true;
        // Entering LOGGING_IN before sending the request makes a second concurrent login throw.
        this.setState(SessionManager.SessionEvent.LOGGING_IN);
        synchronized(this.loginCallbacks) {
            if(callback != null) {
                this.loginCallbacks.add(callback);
            }
        }

        // The name is kept apart until the outcome: loginCallback makes it the username only on
        // success, so getSavedUsername never offers a failed attempt.
        this.pendingUsername = name;
        // Login is batched with the deposit, payout and account info requests; their callbacks
        // fill the matching fields on their own and only log errors, so a failure there does not
        // fail the login.
        this.connection.execute(loginMethod, new CashierMethod(CashierMethod.Type.DEPOSIT, this.depositCallback), new CashierMethod(CashierMethod.Type.PAYOUT, this.payoutCallback),  new AccountInfoMethod(this.accountInfoCallback));
    }
}
