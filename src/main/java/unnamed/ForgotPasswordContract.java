/*
 * Declares the forgot-password view, which shows progress, the reset-sent state and per-field
 * validation errors, and a single submit action that takes a username and an email. FormField
 * names the field that failed and ValidationError names the reason.
 */
package unnamed;

/**
 * The forgot-password screen and its presenter.
 */
public interface ForgotPasswordContract {

    interface ForgotPasswordView extends BootView {

        void showSubmitting(boolean submitting);

        void showResetSent();

        void showFieldError(FormField field, ValidationError error);

        void clearErrors();
    }

    interface ForgotPasswordActions {

        void submitForgotPassword(String username, String email);
    }

    enum FormField {
        USERNAME,
        EMAIL
    }

    enum ValidationError {
        EMPTY,
        MIN_LENGTH,
        VALID_EMAIL
    }
}
