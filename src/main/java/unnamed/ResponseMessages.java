/*
 * Turns an ErrorInfo into user-facing text. When the ErrorInfo carries an ErrorCode, each listed
 * code maps to a localised string fetched through ServiceLocator's string provider. Otherwise the
 * text is built from the server response's own error code and message. AppLogger and
 * SnackbarPresenter both call this, so log lines and snackbars show the same text.
 */
package unnamed;

import com.zaltanor.androidnative.R;

public class ResponseMessages {

    public static String getResponseMessage(ErrorInfo errorInfo) {
        String message;
        // Every mapped code except SKIN_ID_NOT_SET needs ServiceLocator's string provider to be
        // set up.
        if (errorInfo.hasErrorCode()) {
            ErrorCode code = errorInfo.getErrorCode();
            switch (code) {
                case STATUS_OK:
                    message = ServiceLocator.getStringProvider().getString(R.string.response_status_ok);
                    break;
                case BAD_REQUEST:
                    message = ServiceLocator.getStringProvider().getString(R.string.response_bad_request);
                    break;
                case UNAUTHORIZED:
                    message = ServiceLocator.getStringProvider().getString(R.string.response_unauthorized);
                    break;
                case FORBIDDEN:
                    message = ServiceLocator.getStringProvider().getString(R.string.response_forbidden);
                    break;
                case NOT_FOUND:
                    message = ServiceLocator.getStringProvider().getString(R.string.response_not_found);
                    break;
                case MISSING_RESPONSE:
                    message = ServiceLocator.getStringProvider().getString(R.string.response_missing_response);
                    break;
                case MISSING_DATA:
                    message = ServiceLocator.getStringProvider().getString(R.string.error_missing_data);
                    break;
                case UNEXPECTED_RESPONSE:
                    message = ServiceLocator.getStringProvider().getString(R.string.response_unexpected);
                    break;
                case SESSION_EXPIRED:
                    message = ServiceLocator.getStringProvider().getString(R.string.response_session_expired);
                    break;
                case MALFORMED_JSON:
                    message = ServiceLocator.getStringProvider().getString(R.string.response_malformed_json);
                    break;
                // The only code with fixed, non-localised text.
                case SKIN_ID_NOT_SET:
                    message = "Missing Skin id";
                    break;
                case UNKNOWN_ERROR:
                    message = ServiceLocator.getStringProvider().getString(R.string.response_unknown_error);
                    break;
                case NO_ACTIVE_COUPON:
                    message = ServiceLocator.getStringProvider().getString(R.string.error_no_active_coupon);
                    break;
                case SSL_ERROR:
                    message = ServiceLocator.getStringProvider().getString(R.string.error_ssl_problem);
                    break;
                // Codes without a case fall back to the enum's toString, by default the constant's
                // name.
                default:
                    message = code.toString();
                    break;
            }
        } else {
            // Without a code the response must be present; the text takes the form "<errorCode>:
            // <message>", e.g. "404: Not found".
            FavoriteResponse response = errorInfo.getResponse();
            message = response.getErrorCode() + ": " + response.getMessage();
        }
        return message;
    }
}
