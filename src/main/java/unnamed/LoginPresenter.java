/*
 * Runs the native login screen. While attached, it listens to the registration fields and the
 * session: loaded fields enable the login button, and a loaded session offers the saved username.
 * A click validates both inputs; if both pass, it starts session.logIn with this presenter as the
 * callback. onSuccess or onError then clears the in-progress flag, records a SUBMIT analytics
 * event, and either closes the screen or shows the error. LoginForm.submit reads the method and
 * source that setMethod sets, so setMethod needs to be called first.
 */
package unnamed;

import com.zaltanor.androidnative.enums.ValidationResult;

/**
 * Checks the login fields against the server's login rules and logs in through the session.
 */
public class LoginPresenter extends BootPresenter<LoginContract.View>
        implements LoginContract.Presenter, Observable.ComponentListener, ResponseCallback<Boolean> {

    private final SessionManager session = ServiceLocator.getSessionManager();
    private final RegistrationFields fields = ServiceLocator.registrationFields();
    private final LoginForm loginForm = new LoginForm();
    /**
     * fieldsLoaded and loggingIn outlive detach, so onAttach restores the button and progress from
     * them when a view returns.
     */
    private boolean fieldsLoaded;
    private boolean loggingIn;

    @Override
    protected void onAttach(LoginContract.View view) {
        view.setLoginEnabled(fieldsLoaded && !loggingIn);
        view.showProgress(loggingIn);
        fields.addListener(this);
        session.addListener(this);
    }

    @Override
    protected void onDetach(LoginContract.View view) {
        fields.removeListener(this);
        session.removeListener(this);
    }

    @Override
    protected String getScreenName() {
        return "LOGIN";
    }

    @Override
    public void setMethod(String method) {
        // valueOf throws IllegalArgumentException for a name that is not a LoginForm.LoginMethod
        // constant: "LOBBY" works, "lobby" does not.
        loginForm.method = LoginForm.LoginMethod.valueOf(method);
        loginForm.source = LoginForm.LoginSource.RTG;
        loginForm.event = LoginForm.LoginFormEvent.ENTER_LOGIN;
        loginForm.submit();
    }

    @Override
    public void onDataChanged(Observable source, boolean loaded) {
        LoginContract.View view = getView();
        if (view == null) {
            return;
        }
        // Only fields and session are subscribed, so any other source here is the session.
        if (source == fields) {
            fieldsLoaded = loaded;
            // The button stays off while a login is running, even if the fields reload.
            view.setLoginEnabled(loaded && !loggingIn);
        } else if (loaded) {
            // The session reads the saved username once the CDN config is there.
            view.offerUsername(session.getSavedUsername());
        }
    }

    @Override
    public void onDataError(Observable source, boolean canRetry, ErrorInfo errorInfo) {
        ErrorHandler.handleError(getView(), errorInfo);
    }

    @Override
    public void onLoginClicked(String username, String password) {
        LoginContract.View view = getView();
        // loggingIn blocks a second request while one is pending.
        if (view == null || loggingIn) {
            return;
        }
        ValidationResult usernameResult = fields.validate(RegistrationFields.FieldType.LOGIN, "Login", username);
        ValidationResult passwordResult = fields.validate(RegistrationFields.FieldType.LOGIN, "Password", password);
        // Both results are passed on every attempt, valid or not, so each field's current state is
        // reported.
        view.showFieldError(LoginContract.Field.USERNAME, usernameResult);
        view.showFieldError(LoginContract.Field.PASSWORD, passwordResult);
        if (usernameResult.isValid() && passwordResult.isValid()) {
            // A new attempt leaves the failure of the last one behind.
            if (session.getState() == SessionManager.SessionEvent.FAILURE) {
                session.recoverFromError(SessionManager.SessionEvent.FAILURE);
            }
            loggingIn = true;
            view.setLoginEnabled(false);
            view.showProgress(true);
            // This presenter is the callback, so exactly one of onSuccess or onError ends the
            // attempt.
            session.logIn(username, password, this);
        }
    }

    @Override
    public void onCloseClicked() {
        loginForm.event = LoginForm.LoginFormEvent.CLOSE_FORM;
        loginForm.submit();
        LoginContract.View view = getView();
        if (view != null) {
            view.close();
        }
    }

    @Override
    public void onSuccess(Boolean result) {
        // Cleared before the view check, so a detached screen still accepts a later attempt.
        loggingIn = false;
        loginForm.event = LoginForm.LoginFormEvent.SUBMIT;
        // The same LoginForm may still hold a previous failure's message, so it is reset for a
        // success.
        loginForm.error = null;
        loginForm.submit();
        LoginContract.View view = getView();
        if (view != null) {
            view.showProgress(false);
            view.close();
        }
    }

    @Override
    public void onError(ErrorInfo error) {
        loggingIn = false;
        String message = ResponseMessages.getResponseMessage(error);
        loginForm.event = LoginForm.LoginFormEvent.SUBMIT;
        loginForm.error = message;
        loginForm.submit();
        LoginContract.View view = getView();
        if (view != null) {
            view.showProgress(false);
            // Re-enabled only if the fields have loaded, matching onAttach's rule.
            view.setLoginEnabled(fieldsLoaded);
            view.showLoginError(message);
        }
    }
}
