/*
 * Shows long-duration Snackbars anchored at one View, for raw strings, string resources, or
 * ErrorInfo mapped to text by ResponseMessages. Every public method ends in one of the two
 * protected show methods, so a subclass can override those to change how each message is shown.
 */
package unnamed;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.zaltanor.androidnative.R;

public class SnackbarPresenter {

    private final View view;

    public SnackbarPresenter(View view) {
        this.view = view;
    }

    public void showResponseError(ErrorInfo errorInfo) {
        String errorMessage = ResponseMessages.getResponseMessage(errorInfo);
        showSnackbar(errorMessage);
    }

    public void showMessage(String message) {
        showSnackbar(message);
    }

    public void showNoConnectionError() {
        showResourceMessage(R.string.error_no_connection);
    }

    protected void showSnackbar(String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    protected void showResourceMessage(int resourceStringId) {
        Snackbar.make(view, resourceStringId, Snackbar.LENGTH_LONG).show();
    }
}
