package com.zaltanor.androidnative.enums;

/**
 * Where a login or sign-up screen was requested from.
 */
public enum AuthScreenReferrer {
    OVERLAY_PROMOTION,
    LOBBY_PROMOTION,
    LOBBY_TOOLBAR,
    SESSION_EXPIRED
}
