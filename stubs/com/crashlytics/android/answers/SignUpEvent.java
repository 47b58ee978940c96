package com.crashlytics.android.answers;

/**
 * Stand-in for the analytics SDK's SignUpEvent, which no registry here serves: the predefined "Sign Up" event.
 */
public class SignUpEvent extends AnswersEvent<SignUpEvent> {

    public SignUpEvent() {
        super("Sign Up");
    }

    public SignUpEvent putMethod(String method) {
        return put("method", method);
    }

    public SignUpEvent putSuccess(boolean success) {
        return put("success", success);
    }
}
