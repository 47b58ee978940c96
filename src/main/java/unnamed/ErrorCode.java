/*
 * Maps integer codes to named errors: positive entries match HTTP status codes and negative ones
 * mark failures found on the client. fromCode turns a raw number back into an entry.
 */
package unnamed;

public enum ErrorCode {
    STATUS_OK(200),
    BAD_REQUEST(400),
    UNAUTHORIZED(401),
    FORBIDDEN(403),
    NOT_FOUND(404),
    MISSING_RESPONSE(-1),
    MISSING_DATA(-2),
    UNEXPECTED_RESPONSE(-3),
    SESSION_EXPIRED(-4),
    MALFORMED_JSON(-5),
    SKIN_ID_NOT_SET(-6),
    RESTART_NEEDED(-7),
    NO_ACTIVE_COUPON(-8),
    SSL_ERROR(-9),
    UNKNOWN_ERROR(Integer.MIN_VALUE);

    private final int code;

    private ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Linear scan over all entries: fromCode(-4) returns SESSION_EXPIRED, while an unlisted value
     * such as 500 falls through to MISSING_RESPONSE, not UNKNOWN_ERROR.
     */
    public static ErrorCode fromCode(int code) {
        ErrorCode[] codes = values();
        int count = codes.length;

        for(int i = 0; i < count; ++i) {
            ErrorCode errorCode = codes[i];
            if(errorCode.getCode() == code) {
                return errorCode;
            }
        }

        return MISSING_RESPONSE;
    }
}
