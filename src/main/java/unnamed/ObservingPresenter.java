package unnamed;

import java.util.Set;

public abstract class ObservingPresenter<V extends ErrorView & BootView> extends BootPresenter
        implements Observable.ComponentListener {
    /**
     * The followed observables outlive attach and detach, so each newly attached view
     * re-subscribes all of them.
     */
    private final Set<Observable> listeners = new CallbackList<>();

    @Override
    protected void onAttach(BaseView view) {
        onAttached((V) view);
    }

    @Override
    protected void onDetach(BaseView view) {
        onDetached((V) view);
    }

    protected void onAttached(V view) {
        synchronized (listeners) {
            // Loops over a copy, so a callback that adds or removes entries on this thread cannot
            // disturb the iteration.
            for (Observable listener : listeners.toArray(new Observable[listeners.size()])) {
                listener.addListener(this);
            }
        }
    }

    protected void onDetached(V view) {
        synchronized (listeners) {
            for (Observable listener : listeners.toArray(new Observable[listeners.size()])) {
                listener.removeListener(this);
            }
        }
    }

    @Override
    public void onDataError(Observable observable, boolean canRetry, ErrorInfo errorInfo) {
        ErrorHandler.handleError((ErrorView) getView(), errorInfo);
    }

    protected synchronized void addListener(Observable listener) {
        synchronized (listeners) {
            listeners.add(listener);
            // Subscribes at once only while a view is attached. Otherwise onAttached subscribes
            // later.
            if (getView() != null) {
                listener.addListener(this);
            }
        }
    }

    protected synchronized void removeListener(Observable listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            listener.removeListener(this);
        }
    }
}
