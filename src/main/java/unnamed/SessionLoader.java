package unnamed;

/**
 * The device's latest location fix, and listeners for new ones.
 */
public interface SessionLoader {

    Session getLocation();

    void addListener(SessionListener listener);

    void removeListener(SessionListener listener);

    interface SessionListener {
        void onSessionChanged(Session session);
    }
}
