package com.zaltanor.androidnative.enums;

/**
 * Screens whose closing is reported to pending promotion actions.
 */
public enum PromotionEventScreen {
    SIGNUP
}
