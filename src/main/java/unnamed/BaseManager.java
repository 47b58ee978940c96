package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's data managers: holds the loaded and error state, loads lazily and tells each
 * listener the current state as soon as it is added: loaded, a final error, or else a new load
 * starts. A manager built on other managers watches
 * them once it is first needed, and is active while all of them are loaded.
 */
public abstract class BaseManager implements Observable {

    protected final LogcatLogger logger = AppLogger.getLogger(getClass());
    private final CallbackList<ComponentListener> listeners = new CallbackList<>();
    private final Observable[] dependencies;
    private final Map<Observable, Boolean> dependencyStates = new HashMap<>();
    private boolean watching;
    private boolean active;
    private boolean loaded;
    private boolean loading;
    private ErrorInfo error;
    private boolean canRetry;

    private final ComponentListener dependencyListener = new ComponentListener() {
        @Override
        public void onDataChanged(Observable source, boolean loaded) {
            onStateChanged(source, loaded);
        }

        @Override
        public void onDataError(Observable source, boolean canRetry, ErrorInfo errorInfo) {
            setError(errorInfo, canRetry);
        }
    };

    protected BaseManager(Observable... dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public void init() {
        initialize();
    }

    protected void initialize() {
    }

    @Override
    public void load() {
        refresh();
    }

    protected void refresh() {
    }

    /**
     * Starts watching the dependencies, and a load unless the data is loaded or a lazy load is
     * under way.
     */
    protected void ensureLoaded() {
        boolean start;
        synchronized (this) {
            start = !loaded && !loading;
            loading |= start;
        }
        watchDependencies();
        if (start) {
            load();
        }
    }

    private void watchDependencies() {
        synchronized (this) {
            if (watching) {
                return;
            }
            watching = true;
        }
        for (Observable dependency : dependencies) {
            dependency.addListener(dependencyListener);
        }
    }

    /**
     * Called when a dependency has loaded or lost its data.
     */
    public synchronized void onStateChanged(Observable source, boolean loaded) {
        dependencyStates.put(source, loaded);
        boolean allLoaded = true;
        for (Observable dependency : dependencies) {
            allLoaded &= Boolean.TRUE.equals(dependencyStates.get(dependency));
        }
        if (allLoaded != active) {
            active = allLoaded;
            onActiveChanged(active);
        }
    }

    /**
     * Called when all dependencies have become loaded, or one of them no longer is.
     */
    protected void onActiveChanged(boolean active) {
    }

    /**
     * Lets go of what the manager holds; nothing here.
     */
    public void release() {
    }

    protected void checkReady() {
        if (!isReady()) {
            logger.warn(getClass().getSimpleName() + " is used before it is ready");
        }
    }

    @Override
    public void addListener(ComponentListener listener) {
        listeners.add(listener);
        boolean isLoaded;
        ErrorInfo lastError;
        synchronized (this) {
            isLoaded = loaded;
            lastError = canRetry ? null : error;
        }
        if (isLoaded) {
            listener.onDataChanged(this, true);
        } else if (lastError != null) {
            listener.onDataError(this, false, lastError);
        } else {
            ensureLoaded();
        }
    }

    @Override
    public void removeListener(ComponentListener listener) {
        listeners.remove(listener);
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    public boolean isReady() {
        return isLoaded();
    }

    protected void setLoaded(boolean loaded) {
        synchronized (this) {
            this.loaded = loaded;
            loading = false;
            if (loaded) {
                error = null;
            }
        }
        for (ComponentListener listener : listeners) {
            listener.onDataChanged(this, loaded);
        }
    }

    protected void setReady(boolean ready) {
        setLoaded(ready);
    }

    protected void notifyLoaded(boolean loaded) {
        setLoaded(loaded);
    }

    protected void notifyListeners(boolean loaded) {
        setLoaded(loaded);
    }

    protected void notifyListeners() {
        setLoaded(isLoaded());
    }

    protected void setError(ErrorInfo error) {
        setError(error, true);
    }

    protected void setError(ErrorInfo error, boolean canRetry) {
        synchronized (this) {
            this.error = error;
            this.canRetry = canRetry;
            loading = false;
        }
        for (ComponentListener listener : listeners) {
            listener.onDataError(this, canRetry, error);
        }
    }

    protected void notifyError(ErrorInfo error, boolean canRetry) {
        setError(error, canRetry);
    }

    protected void notifyListeners(ErrorInfo error, boolean canRetry) {
        setError(error, canRetry);
    }
}
