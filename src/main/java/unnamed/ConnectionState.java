/*
 * Reports the network connection as a State and a Type; Listener receives changes of each through
 * its own callback.
 */
package unnamed;

/**
 * The device's network connection.
 */
public interface ConnectionState {

    boolean isConnected();

    State getState();

    Type getType();

    enum State {
        CONNECTED,
        CONNECTING,
        DISCONNECTED,
        ERROR
    }

    enum Type {
        CELLULAR,
        WIFI,
        UNKNOWN
    }

    interface Listener {

        void onStateChanged(State state);

        void onTypeChanged(Type type);
    }
}
