package unnamed;

/**
 * One event of a login form (native or external), as analytics records it.
 */
public class LoginForm {

    public LoginMethod method;
    public LoginSource source;
    public LoginFormEvent event;
    public String error;

    public void submit() {
        AnalyticsTracker tracker = ServiceLocator.getAnalyticsTracker();
        if (event == LoginFormEvent.SUBMIT) {
            tracker.logLoginResult(source.name(), error == null, error);
        } else {
            tracker.logLoginPage(method.name(), source.name() + " " + event);
        }
    }

    /** Where the login form was opened from. */
    public enum LoginMethod {
        LOBBY,
        SESSION_EXPIRED,
        PROMOTION,
        SIGNUP,
        MENU
    }

    public enum LoginSource {
        RTG,
        EXTERNAL
    }

    public enum LoginFormEvent {
        ENTER_LOGIN,
        SUBMIT,
        CLOSE_FORM
    }
}
