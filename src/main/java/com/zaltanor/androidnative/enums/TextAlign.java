package com.zaltanor.androidnative.enums;

/**
 * Horizontal alignment of a promotion tile's texts; the server's TextAlignment value.
 */
public enum TextAlign {
    LEFT,
    CENTER,
    RIGHT
}
