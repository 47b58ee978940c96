package unnamed;

/**
 * A source of data that loads on demand and tells its listeners when it has loaded or failed.
 */
public interface Observable {

    void init();

    void load();

    void addListener(ComponentListener listener);

    void removeListener(ComponentListener listener);

    interface ComponentListener {

        void onDataChanged(Observable source, boolean loaded);

        void onDataError(Observable source, boolean canRetry, ErrorInfo errorInfo);
    }
}
