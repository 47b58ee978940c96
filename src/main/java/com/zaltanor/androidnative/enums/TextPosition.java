package com.zaltanor.androidnative.enums;

/**
 * Corner of a promotion tile that holds its texts; the server's TextPosition value.
 */
public enum TextPosition {
    BOTTOM_LEFT,
    TOP_LEFT,
    TOP_RIGHT
}
