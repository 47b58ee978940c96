package com.zaltanor.androidnative.enums;

/**
 * Where the promotions screen was opened from.
 */
public enum PromotionBannerLocation {
    LOBBY,
    MENU
}
