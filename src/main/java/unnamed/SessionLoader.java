package unnamed;

/**
 * The device's latest location fix, and listeners for new ones.
 */
public interface SessionLoader {

    Session getLocation();

    void addListener(SessionListener listener);

    void removeListener(SessionListener listener);

    /**
     * Sets the location source up, once the app may read the location.
     */
    void setUpProvider();

    interface SessionListener {
        void onSessionChanged(Session session);
    }
}
