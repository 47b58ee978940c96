/*
 * Routes an error to its view: a network error whose code is unknown or a missing response shows
 * the no-connection screen while the device is offline, and every other error shows the generic
 * error. A null view is ignored.
 */
package unnamed;

public class ErrorHandler {
    private static final ConnectionState connectionState = ServiceLocator.getConnectionState();

    public static void handleError(ErrorView view, ErrorInfo errorInfo) {
        if (view != null) {
            if (errorInfo.isNetworkError()) {
                ErrorCode code = errorInfo.getErrorCode();
                if ((code == ErrorCode.UNKNOWN_ERROR || code == ErrorCode.MISSING_RESPONSE)
                        && !connectionState.isConnected()) {
                    view.showNoConnection();
                    return;
                }
            }

            view.showError(errorInfo);
        }
    }
}
