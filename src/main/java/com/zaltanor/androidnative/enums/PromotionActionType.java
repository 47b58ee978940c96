package com.zaltanor.androidnative.enums;

/**
 * What a promotion's button does; the server's Action Type value.
 */
public enum PromotionActionType {
    NONE,
    GAME_LAUNCH,
    DEPOSIT,
    REDEEM_COUPON,
    LOGIN,
    SIGN_UP,
    EXTERNAL_URL
}
