/*
 * Keeps a set of observables and subscribes itself to all of them while a view is attached.
 * Subclasses register sources with addListener, which subscribes at once if a view is present and
 * otherwise waits for the next attach. Every error from these sources, retryable or not, goes to
 * ErrorHandler.
 */
package unnamed;

import java.util.Set;

public abstract class ObservingPresenter<V extends ErrorView & BootView> extends BootPresenter
        implements Observable.ComponentListener {
    private final Set<Observable> observables = new CallbackList<>();

    @Override
    protected void onAttach(BaseView view) {
        onAttached((V) view);
    }

    @Override
    protected void onDetach(BaseView view) {
        onDetached((V) view);
    }

    protected void onAttached(V view) {
        synchronized (observables) {
            // Iterates a snapshot array, so the loop is unaffected if the set changes during a
            // listener call.
            for (Observable observable : observables.toArray(new Observable[observables.size()])) {
                observable.addListener(this);
            }
        }
    }

    protected void onDetached(V view) {
        synchronized (observables) {
            for (Observable observable : observables.toArray(new Observable[observables.size()])) {
                observable.removeListener(this);
            }
        }
    }

    @Override
    public void onDataError(Observable observable, boolean canRetry, ErrorInfo errorInfo) {
        ErrorHandler.handleError(getView(), errorInfo);
    }

    /**
     * Takes this presenter's lock and then the set's lock; onAttached and onDetached take only the
     * set's lock.
     */
    protected synchronized void addListener(Observable observable) {
        synchronized (observables) {
            observables.add(observable);
            if (getView() != null) {
                observable.addListener(this);
            }
        }
    }

    protected synchronized void removeListener(Observable observable) {
        synchronized (observables) {
            observables.remove(observable);
            // Unsubscribes even when no view is attached.
            observable.removeListener(this);
        }
    }
}
