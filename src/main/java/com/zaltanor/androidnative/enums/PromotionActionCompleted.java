package com.zaltanor.androidnative.enums;

/**
 * Whether a promotion action was completed, for analytics.
 */
public enum PromotionActionCompleted {
    YES,
    NO
}
