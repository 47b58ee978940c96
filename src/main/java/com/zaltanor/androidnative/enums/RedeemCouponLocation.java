package com.zaltanor.androidnative.enums;

/**
 * Where a coupon redemption was started from.
 */
public enum RedeemCouponLocation {
    COUPON_INFORMATION
}
