package unnamed;

import android.support.v4.view.ViewCompat;

import android.view.View;

/**
 * Utility helper for moving a {@link View} around by offsetting its top/bottom
 * and left/right positions.
 * <p>
 * Also the setting of the top and left offsets are preserved across layout calls.
 */
public class ViewOffsetHelper {

    private final View view;

    private int layoutTop;
    private int layoutLeft;
    private int topAndBottomOffset;
    private int leftAndRightOffset;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public void onViewLayout() {
        // Now grab the intended top
        this.layoutTop = view.getTop();
        this.layoutLeft = view.getLeft();

        // And offset it as needed
        applyOffsets();
    }

    private void applyOffsets() {
        // The value passed is the wanted offset minus the current displacement. With layoutTop
        // 100, current top 110 and an offset of 30, it passes 20.
        ViewCompat.offsetTopAndBottom(view, topAndBottomOffset - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, leftAndRightOffset - (view.getLeft() - layoutLeft));
    }

    /**
     * Set the top and bottom offset for this {@link ViewOffsetHelper}'s view.
     *
     * @param offset the offset in px.
     * @return true if the offset has changed
     */
    public boolean setTopAndBottomOffset(int offset) {
        // An unchanged offset is not applied again.
        if (topAndBottomOffset != offset) {
            topAndBottomOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    /**
     * Set the left and right offset for this {@link ViewOffsetHelper}'s view.
     *
     * @param offset the offset in px.
     * @return true if the offset has changed
     */
    public boolean setLeftAndRightOffset(int offset) {
        if (leftAndRightOffset != offset) {
            leftAndRightOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    /**
     * @return the top and bottom offset to be applied to the view
     */
    public int getTopAndBottomOffset() {
        return topAndBottomOffset;
    }

    /**
     * @return the top value of this view, as set from the last call to {@link #onViewLayout()}
     */
    public int getLayoutTop() {
        return layoutTop;
    }
}
