package com.zaltanor.androidnative.enums;

/**
 * Outcome of validating one sign-up or login field; only OK is valid.
 */
public enum ValidationResult {
    OK,
    UNKNOWN,
    EMPTY,
    INVALID,
    INVALID_COUNTRY,
    INVALID_STATE,
    INVALID_GENDER,
    INVALID_EMAIL,
    MIN_LENGTH,
    MAX_LENGTH,
    INCLUDE_QUOTES,
    INCLUDE_SPACES,
    NUMBERS_ONLY,
    REGEXP_NOT_MATCH,
    NOT_ALLOWED_AGE,
    NOT_ACCEPTED,
    PASSWORD_MUST_MATCH;

    public boolean isValid() {
        return this == OK;
    }
}
