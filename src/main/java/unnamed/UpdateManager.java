package unnamed;

/**
 * Checks the CDN version info for a newer app, downloads it and installs it.
 */
public interface UpdateManager {

    void addListener(Listener listener);

    void removeListener(Listener listener);

    State getState();

    void checkForUpdates();

    boolean isBlocking();

    void install();

    void setRequestId(String requestId);

    enum State {
        IN_PROGRESS,
        ERROR,
        UPDATE_DETECTED,
        UPDATE_DOWNLOADED,
        UPDATE_DOWNLOAD_FAILED,
        UP_TO_DATE,
        FIRST_BOOT_AFTER_UPDATE
    }

    interface Listener {

        void onUpdateStateChanged(State state);
    }
}
