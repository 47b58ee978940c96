package com.zaltanor.androidnative.enums;

/**
 * How a free-spin game launch was reached, for analytics.
 */
public enum FreeSpinLaunchAction {
    GAME,
    FREE_SPIN_MESSAGE
}
