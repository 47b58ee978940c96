package com.zaltanor.androidnative.enums;

/**
 * Where a promotion action was triggered, for analytics.
 */
public enum PromotionActionTriggerLocation {
    BANNER,
    PROMOTION_INFO
}
