/*
 * Sets up elevation for Views on API 21 and later. It can give a view an outline from its bounds
 * for the shadow, a StateListAnimator read from XML attributes, or a built-in animator that raises
 * elevation only while the view is enabled and not in the collapsible-but-not-collapsed state.
 */
package unnamed;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

public class ViewElevation {
    /**
     * Holds a single attribute, so its value sits at index 0 of the TypedArray.
     */
    private static final int[] STATE_LIST_ANIMATOR_ATTRS = {
            android.R.attr.stateListAnimator
    };

    public static void setBoundsOutline(View view) {
        view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }

    public static void applyStateListAnimator(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Context context = view.getContext();
        // Values come from the XML attrs first, then from defStyleAttr and defStyleRes. The
        // TypedArray is recycled in finally, even if inflating the animator throws.
        TypedArray a = context.obtainStyledAttributes(attrs, STATE_LIST_ANIMATOR_ATTRS, defStyleAttr, defStyleRes);
        try {
            if (a.hasValue(0)) {
                StateListAnimator stateListAnimator = AnimatorInflater.loadStateListAnimator(context, a.getResourceId(0, 0));
                view.setStateListAnimator(stateListAnimator);
            }
        } finally {
            a.recycle();
        }
    }

    public static void applyElevation(View view, float maxElevation) {
        // The transition length comes from the design library's app bar animation duration
        // resource.
        final int duration = view.getResources().getInteger(android.support.design.R.integer.app_bar_elevation_anim_duration);

        // StateListAnimator uses the first spec whose states match, so the
        // collapsible-and-not-collapsed case must come before the plain enabled one. The empty
        // spec catches everything left, i.e. disabled views, and jumps to 0 with no animation.
        StateListAnimator stateListAnimator = new StateListAnimator();

        // Collapsible but not collapsed: no elevation
        stateListAnimator.addState(
                new int[]{android.R.attr.enabled, android.support.design.R.attr.state_collapsible, -android.support.design.R.attr.state_collapsed},
                ObjectAnimator.ofFloat(view, "elevation", 0f).setDuration(duration));

        // Enabled: full elevation
        stateListAnimator.addState(
                new int[]{android.R.attr.enabled},
                ObjectAnimator.ofFloat(view, "elevation", maxElevation).setDuration(duration));

        // Set the default animator
        stateListAnimator.addState(
                new int[]{},
                ObjectAnimator.ofFloat(view, "elevation", 0f).setDuration(0));

        view.setStateListAnimator(stateListAnimator);
    }
}
