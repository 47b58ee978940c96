package com.zaltanor.androidnative.enums;

/**
 * Where the coupons screen was opened from.
 */
public enum PromotionLocation {
    PROMOTION_BANNER
}
