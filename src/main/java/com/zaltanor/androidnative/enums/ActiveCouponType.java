package com.zaltanor.androidnative.enums;

/**
 * What the player's active coupon means for the lobby, derived by ActiveCoupon.
 */
public enum ActiveCouponType {
    NO_ACTIVE_COUPON,
    FREESPIN,
    ACTIVE,
    PENDING_DEPOSIT,
    COMPLETE_FREE_SPIN_PENDING_DEPOSIT
}
