package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.StateSet;

import java.util.ArrayList;

final class ValueStateListAnimator {
    private final ArrayList<StateEntry> states = new ArrayList<>();
    private StateEntry currentState = null;
    ValueAnimator runningAnimator = null;

    /**
     * The listener to remove the current ValueAnimator when the ValueAnimator is finished.
     * Note that this does <b>not</b> cancel the ValueAnimator, it only disconnects it's
     * reference to the ValueAnimator (so that it can be reclaimed by GC).
     */
    private final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (runningAnimator == animation) {
                runningAnimator = null;
            }
        }
    };

    /**
     * Associates the given ValueAnimator with the provided drawable state specs so that it will be
     * started when the provided state spec matches the new state of the View.
     *
     * @param specs     A set of states to match. This is passed to {@link StateSet#stateSetMatches(int[],
     *                  int[])}.
     * @param animator  The ValueAnimator to run when the specs match.
     */
    public void addState(int[] specs, ValueAnimator animator) {
        StateEntry entry = new StateEntry(specs, animator);
        animator.addListener(animatorListener);
        states.add(entry);
    }

    /**
     * Starts the animator of the first state spec matching the given state.
     */
    void setState(int[] state) {
        StateEntry found = null;
        final int count = states.size();
        for (int i = 0; i < count; i++) {
            final StateEntry entry = states.get(i);
            if (StateSet.stateSetMatches(entry.stateSpec, state)) {
                found = entry;
                break;
            }
        }
        if (found == currentState) {
            return;
        }
        if (currentState != null) {
            cancelAnimation();
        }

        currentState = found;
        if (found != null) {
            startAnimation(found);
        }
    }

    private void startAnimation(StateEntry entry) {
        runningAnimator = entry.animator;
        runningAnimator.start();
    }

    private void cancelAnimation() {
        if (runningAnimator != null) {
            runningAnimator.cancel();
            runningAnimator = null;
        }
    }

    public void endAnimation() {
        if (runningAnimator != null) {
            runningAnimator.end();
            runningAnimator = null;
        }
    }

    static class StateEntry {
        final int[] stateSpec;
        final ValueAnimator animator;

        StateEntry(int[] stateSpec, ValueAnimator animator) {
            this.stateSpec = stateSpec;
            this.animator = animator;
        }
    }
}
