package com.zaltanor.androidnative.enums;

/**
 * Which side of the promotions screen's toggle is shown.
 */
public enum TogglePosition {
    LEFT,
    RIGHT
}
