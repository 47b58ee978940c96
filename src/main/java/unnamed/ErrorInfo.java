package unnamed;

import retrofit2.Response;

/**
 * Why a request failed: an app error code, an HTTP status, or the server's own error envelope.
 */
public class ErrorInfo {

    private final ErrorCode errorCode;
    private final FavoriteResponse response;
    private final boolean httpError;

    public ErrorInfo(ErrorCode errorCode) {
        this(errorCode, null, false);
    }

    public ErrorInfo(FavoriteResponse response) {
        this(null, response, false);
    }

    private ErrorInfo(ErrorCode errorCode, FavoriteResponse response, boolean httpError) {
        this.errorCode = errorCode;
        this.response = response;
        this.httpError = httpError;
    }

    /**
     * The text of a reply's "Error" entry is the server's message.
     */
    public static ErrorInfo parse(String error) {
        return new ErrorInfo(new FavoriteResponse(error));
    }

    public static ErrorInfo fromResponse(Response<?> result) {
        return new ErrorInfo(ErrorCode.fromCode(result.code()), null, true);
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public boolean hasErrorCode() {
        return errorCode != null;
    }

    public FavoriteResponse getResponse() {
        return response;
    }

    public boolean isHttpError() {
        return httpError;
    }

    /**
     * True when the request got no answer from the server.
     */
    public boolean isNetworkError() {
        return !httpError && response == null;
    }

    public Exception getException() {
        return new Exception(ResponseMessages.getResponseMessage(this));
    }
}
