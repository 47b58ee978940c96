/*
 * Sends one sign-up form event to the analytics tracker from ServiceLocator. The caller fills the
 * public fields and then calls send. Each tracker call gets the source and method names plus the
 * page index as text, and event, source and method must be set, since a null one throws here.
 */
package unnamed;

/**
 * One event of a sign-up form (native or external), as analytics records it.
 */
public class SignUpForm {

    public SignUpMethod method;
    public SignUpSource source;
    public SignUpFormEvent event;
    public int pageIndex;
    public boolean success;
    public long durationMs;
    public String errorMessage;

    public void send() {
        AnalyticsTracker tracker = ServiceLocator.getAnalyticsTracker();
        String page = String.valueOf(pageIndex);
        // Only SUBMIT passes success, errorMessage and durationMs. NEXT_PAGE, PREVIOUS_PAGE and
        // CLOSE_FORM are folded into the page text, so page 2 with NEXT_PAGE logs "2 NEXT_PAGE".
        switch (event) {
            case ENTER_SIGNUP:
                tracker.logSignUpMethod(source.name(), method.name(), page);
                break;
            case SUBMIT:
                tracker.logSignUpResultPage(source.name(), method.name(), page, success, errorMessage, durationMs);
                break;
            default:
                tracker.logSignUpPage(source.name(), method.name(), page + " " + event);
                break;
        }
    }

    /** Where the sign-up form was opened from. */
    public enum SignUpMethod {
        LOBBY,
        PROMOTION,
        LOGIN
    }

    public enum SignUpSource {
        RTG,
        EXTERNAL
    }

    public enum SignUpFormEvent {
        ENTER_SIGNUP,
        NEXT_PAGE,
        PREVIOUS_PAGE,
        SUBMIT,
        CLOSE_FORM
    }
}
