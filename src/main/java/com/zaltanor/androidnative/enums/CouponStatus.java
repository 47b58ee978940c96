package com.zaltanor.androidnative.enums;

/**
 * State of the player's coupon as ActiveCoupon reduces it.
 */
public enum CouponStatus {
    AVAILABLE,
    PENDING,
    ACTIVE
}
