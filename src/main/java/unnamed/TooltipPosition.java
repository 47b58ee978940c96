package unnamed;

/**
 * Where a tooltip sits against its anchor.
 */
public enum TooltipPosition {
    TOP,
    BOTTOM
}
