package unnamed;

/**
 * A manager whose data is the result of its own request: onStart sends the request with this as
 * its callback, and the result is kept as getData(). Unless onDataLoaded reports a state of its
 * own, the manager is loaded once the result has been handed on.
 */
public abstract class BaseListPresenter extends BaseManager implements ResponseCallback<Object> {

    private final BaseDataManager dataManager;
    private Object data;
    private boolean reported;

    protected BaseListPresenter(BaseDataManager dataManager) {
        this.dataManager = dataManager;
    }

    protected BaseListPresenter(BaseDataManager dataManager, boolean reportsItself) {
        this(dataManager);
    }

    protected BaseDataManager getDataManager() {
        return dataManager;
    }

    protected synchronized Object getData() {
        return data;
    }

    @Override
    protected void refresh() {
        onStart();
    }

    protected abstract void onStart();

    protected void onDataLoaded(Object data) {
    }

    @Override
    public void onSuccess(Object result) {
        synchronized (this) {
            data = result;
            reported = false;
        }
        onDataLoaded(result);
        if (!reported) {
            setLoaded(true);
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        setError(errorInfo);
    }

    @Override
    protected void setLoaded(boolean loaded) {
        reported = true;
        super.setLoaded(loaded);
    }

    @Override
    protected void setError(ErrorInfo error, boolean canRetry) {
        reported = true;
        super.setError(error, canRetry);
    }
}
