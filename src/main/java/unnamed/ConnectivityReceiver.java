/*
 * Tracks the device's active network through ConnectivityManager and reports it to registered
 * listeners. getState and getType query the active network on each call. onReceive runs on a
 * broadcast and pushes both the mapped state and the mapped type to every listener. Platform
 * states and types are folded into the smaller State and Type sets.
 */
package unnamed;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityReceiver extends BroadcastReceiver implements ConnectionState {
    private final CallbackList<Listener> listeners = new CallbackList<>();
    private Application application;
    private ConnectivityManager connectivityManager;

    public ConnectivityReceiver(Application application) {
        this.application = application;
        this.connectivityManager = (ConnectivityManager)application.getSystemService(Context.CONNECTIVITY_SERVICE);
    }


    @Override
    public boolean isConnected() {
        // Only CONNECTED counts; CONNECTING gives false.
        return getState() == State.CONNECTED;
    }

    public State getState() {
        return toState(connectivityManager.getActiveNetworkInfo());
    }

    @Override
    public Type getType() {
        return toType(connectivityManager.getActiveNetworkInfo());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without extras are ignored, and so is one that comes with no active network.
        // In that case listeners hear nothing, while getState then reports DISCONNECTED.
        if (intent != null && intent.getExtras() != null) {
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
            if (ni != null) {
                // Both notifications go out on each broadcast, whether or not the value changed.
                notifyState(toState(ni));
                notifyType(toType(ni));
            }
        }
    }

    private State toState(NetworkInfo info) {
        State state;
        // No active network maps to DISCONNECTED. DISCONNECTING and SUSPENDED are folded into
        // DISCONNECTED too, and any other platform state becomes ERROR.
        if (info == null) {
            state = State.DISCONNECTED;
        } else {
            switch (info.getState()) {
                case CONNECTED:
                    state = State.CONNECTED;
                    break;
                case CONNECTING:
                    state = State.CONNECTING;
                    break;
                case DISCONNECTED:
                    state = State.DISCONNECTED;
                    break;
                case DISCONNECTING:
                    state = State.DISCONNECTED;
                    break;
                case SUSPENDED:
                    state = State.DISCONNECTED;
                    break;
                default:
                    state = State.ERROR;
                    break;
            }
        }
        return state;
    }

    private Type toType(NetworkInfo networkInfo) {
        Type type;
        if (networkInfo == null) {
            type = Type.UNKNOWN;
        } else {
            // Only mobile and Wi-Fi get their own types; every other network type, and no network
            // at all, becomes UNKNOWN.
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    type = Type.CELLULAR;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    type = Type.WIFI;
                    break;
                default:
                    type = Type.UNKNOWN;
                    break;
            }
        }
        return type;
    }

    private void notifyState(State state) {
        synchronized (listeners) {
            // Iterates over a copy, so a listener may add or remove listeners while it is being
            // told.
            for (Listener listener : listeners.toArray(new Listener[]{})) {
                listener.onStateChanged(state);
            }
        }
    }

    private void notifyType(Type type) {
        synchronized (listeners) {
            for (Listener listener : listeners.toArray(new Listener[]{})) {
                listener.onTypeChanged(type);
            }
        }
    }
}
