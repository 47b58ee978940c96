package com.zaltanor.androidnative.enums;

/**
 * The player's login status when a promotion action runs, for analytics.
 */
public enum PlayerStatus {
    ANONYMOUS,
    PRIOR_LOGIN,
    AFTER_LOGIN
}
