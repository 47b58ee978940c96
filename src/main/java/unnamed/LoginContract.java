/*
 * Declares the native login screen's view and presenter. The view offers a saved username, toggles
 * the login button and progress, shows per-field validation results and login errors, and closes.
 * The presenter takes the entry method and the entered credentials.
 */
package unnamed;

import com.zaltanor.androidnative.enums.ValidationResult;

/**
 * The native login screen and its presenter.
 */
public interface LoginContract {

    interface View extends BootView {

        void offerUsername(String username);

        void setLoginEnabled(boolean enabled);

        void showFieldError(Field field, ValidationResult result);

        void showProgress(boolean show);

        void showLoginError(String message);

        void close();
    }

    interface Presenter extends unnamed.Presenter<View> {

        void setMethod(String method);

        void onLoginClicked(String username, String password);

        void onCloseClicked();
    }

    /**
     * The two inputs that showFieldError reports on.
     */
    enum Field {
        USERNAME,
        PASSWORD
    }
}
