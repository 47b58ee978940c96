package com.zaltanor.androidnative.enums;

/**
 * Pages that ExternalPagesManager can open, in-app or natively.
 */
public enum ExternalPages {
    HELP,
    ABOUT_US,
    CONTACT_US,
    TERMS,
    LOG_IN,
    SIGN_UP
}
