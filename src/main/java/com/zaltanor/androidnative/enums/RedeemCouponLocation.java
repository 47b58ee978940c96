package com.zaltanor.androidnative.enums;

/**
 * Where a coupon redemption was started from.
 */
public enum RedeemCouponLocation {
    COUPON_INFORMATION,
    COUPON_LIST,
    COUPON_CODE,
    PROMOTION_BANNER
}
