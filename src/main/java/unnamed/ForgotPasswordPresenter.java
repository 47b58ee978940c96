/*
 * Checks a username and an email for a password reset, sends the request through the account
 * manager and reports the outcome to the view. The presenter is itself the response callback.
 * bindView and unbindView are empty, so attaching ties the view to no data source. A request is
 * sent only when a view is attached and validation passes, and whichever callback arrives turns
 * the submitting state off.
 */
package unnamed;

import android.util.Patterns;

import unnamed.ForgotPasswordContract.ForgotPasswordActions;
import unnamed.ForgotPasswordContract.ForgotPasswordView;
import unnamed.ForgotPasswordContract.FormField;
import unnamed.ForgotPasswordContract.ValidationError;

/**
 * The Presenter for ForgotPasswordView
 */

public class ForgotPasswordPresenter extends BootPresenter
        implements ForgotPasswordActions, ResponseCallback<FavoriteResponse> {

    @Override
    protected void onAttach(final BaseView view) {

        bindView((ForgotPasswordView) view);
    }

    @Override
    protected void onDetach(final BaseView view) {

        unbindView((ForgotPasswordView) view);
    }

    protected void bindView(final ForgotPasswordView view) {
        // Not Implemented
    }

    protected void unbindView(final ForgotPasswordView view) {
        // Not Implemented
    }

    @Override
    protected String getScreenName() {
        return Screens.Section.FORGOT_PASSWORD.name();
    }

    @Override
    public void submitForgotPassword(final String username, final String email) {

        final ForgotPasswordView view = (ForgotPasswordView) getView();
        // Validation shows its own field error, so a failed check sends nothing.
        if (view != null && validate(view, username, email)) {
            final AccountManager accountService = ServiceLocator.getAccountManager();
            view.showSubmitting(true);
            // The presenter is passed as the callback, so the reply arrives in onSuccess or
            // onError.
            accountService.requestPasswordReset(username, email, this);
        }
    }

    @Override
    public void onSuccess(final FavoriteResponse response) {

        final ForgotPasswordView view = (ForgotPasswordView) getView();
        if (view != null) {
            view.showSubmitting(false);
            view.showResetSent();
        }
    }

    @Override
    public void onError(final ErrorInfo error) {

        final ForgotPasswordView view = (ForgotPasswordView) getView();
        if (view != null) {
            // Submitting is turned off first; the error is then shown through ErrorHandler against
            // the base view.
            view.showSubmitting(false);
            // Show error via the ErrorHandler
            ErrorHandler.handleError(getView(), error);
        }
    }

    /**
     * Validates the username and email and shows the first error found
     *
     * @param view     - the View
     * @param username - the username entered
     * @param email    - the email entered
     * @return true if both are valid
     */
    private boolean validate(final ForgotPasswordView view, final String username, final String email) {
        // Check for a valid username & email
        boolean ok = false;
        // Checks run in a fixed order and stop at the first failure, so only one field error is
        // shown. For example, an empty username together with a bad email reports only the empty
        // username.
        if (username.isEmpty()) {
            view.showFieldError(FormField.USERNAME, ValidationError.EMPTY);
        } else if (email.isEmpty()) {
            view.showFieldError(FormField.EMAIL, ValidationError.EMPTY);
        } else if (username.length() < 3) {
            view.showFieldError(FormField.USERNAME, ValidationError.MIN_LENGTH);
        } else if (email.length() < 3) {
            view.showFieldError(FormField.EMAIL, ValidationError.MIN_LENGTH);
        } else if (!isValidEmail(email)) {
            view.showFieldError(FormField.EMAIL, ValidationError.VALID_EMAIL);
        } else {
            ok = true;
            // Errors are cleared only when every check passes.
            view.clearErrors();
        }
        return ok;
    }

    private boolean isValidEmail(final String target) {

        // A null target returns false before the matcher is reached.
        return !(target == null) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
