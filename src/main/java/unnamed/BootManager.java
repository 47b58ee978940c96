package unnamed;

/**
 * Loads what the app needs before its lobby can open.
 */
public interface BootManager extends Observable {

    boolean isLoaded();

    void stop();
}
