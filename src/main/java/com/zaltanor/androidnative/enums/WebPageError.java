package com.zaltanor.androidnative.enums;

/**
 * Why a web page failed to load.
 */
public enum WebPageError {
    CONNECTION_ERROR,
    SSL_ERROR,
    AUTH_FAILURE_ERROR,
    UNKNOWN
}
