package com.crashlytics.android.answers;

/**
 * Stand-in for the analytics SDK's LoginEvent, which no registry here serves: the predefined "Login" event.
 */
public class LoginEvent extends AnswersEvent<LoginEvent> {

    public LoginEvent() {
        super("Login");
    }

    public LoginEvent putMethod(String method) {
        return put("method", method);
    }

    public LoginEvent putSuccess(boolean success) {
        return put("success", success);
    }
}
