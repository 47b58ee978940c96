package unnamed;

/**
 * Tells listeners when the app comes to the foreground and goes to the background.
 */
public interface AppLifecycle {

    void addListener(ForegroundListener listener);

    interface ForegroundListener {

        void onForeground();

        void onBackground();
    }
}
