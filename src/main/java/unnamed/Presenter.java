package unnamed;

/**
 * Drives a screen's view while the view is attached. Screens that boot also retry, exit and report
 * what they show.
 */
public interface Presenter<V> {

    void attachView(V view);

    void detachView(V view);

    default void retry() {
    }

    default void exitApp() {
    }

    default void reportScreen(String screen) {
    }
}
