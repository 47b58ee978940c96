package unnamed;

import android.app.Application;
import android.location.Location;

/**
 * Picks a location backend at construction, or once the app may read the location, and shares its
 * fixes with SessionListeners. The backend runs only while at least one listener is registered.
 */
public class LocationTracker implements SessionLoader, LocationCallback {
    private final LogcatLogger log = AppLogger.getLogger(getClass());
    private final CallbackList<SessionListener> listeners = new CallbackList<SessionListener>();
    private final Application application;
    private Session location;

    private LocationProvider provider;

    public LocationTracker(Application application) {
        this.application = application;
        setUpProvider();
    }

    @Override
    public synchronized void setUpProvider() {
        if (provider != null) {
            return;
        }
        // The Play services fused provider is tried first, then the platform LocationManager in
        // single-provider mode. If neither initializes, provider stays null and every listener
        // call only logs a warning.
        provider = new PlayServicesLocationProvider(this);
        if (!provider.initialize(application)) {
            provider = new LocationManagerProvider(this, true);
            if (!provider.initialize(application)) {
                provider = null;
            }
        }
        if (!isProviderMissing()) {
            // Intervals are in milliseconds: 1800000 is 30 minutes and 3600000 is one hour.
            provider.setInterval(1800000L);
            provider.setInterval(3600000L);
            synchronized (listeners) {
                if (listeners.size() > 0) {
                    provider.start();
                }
            }
        }
    }

    @Override
    public Session getLocation() {
        return location;
    }

    @Override
    public void addListener(SessionListener listener) {
        // Kept without a provider too, so the listener hears one set up later.
        synchronized (listeners) {
            listeners.add(listener);
        }
        if (!isProviderMissing()) {
            synchronized (listeners) {
                // A new listener gets the latest fix at once instead of waiting a full interval.
                if (location != null) {
                    listener.onSessionChanged(location);
                }
                // Only the first listener starts the provider; later listeners share it.
                if (listeners.size() == 1) {
                    provider.start();
                }
            }
        }
    }

    @Override
    public void removeListener(SessionListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
        if (!isProviderMissing()) {
            synchronized (listeners) {
                if (listeners.size() == 0) {
                    // This is pause rather than stop, so the next addListener can call start
                    // again.
                    provider.pause();
                }
            }
        }
    }

    @Override
    public void switchProvider(LocationProvider provider) {
        // Only a failing Play services provider is replaced, and the replacement is the platform
        // LocationManager, with the old interval, started for the listeners already waiting; one
        // that cannot initialize is dropped.
        if (provider instanceof PlayServicesLocationProvider) {
            provider.stop();
            this.provider = new LocationManagerProvider(this, true);
            if (!this.provider.initialize(application)) {
                log.warn("Location not available");
                this.provider = null;
                return;
            }
            this.provider.setInterval(provider.getInterval());
            synchronized (listeners) {
                if (listeners.size() > 0) {
                    this.provider.start();
                }
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The platform Location is reduced to a Session before any listener sees it.
        this.location = new Session(location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getTime());
        synchronized (listeners) {
            for (SessionListener listener : listeners) {
                listener.onSessionChanged(this.location);
            }
        }
    }

    private boolean isProviderMissing() {
        if (this.provider == null) {
            log.warn("Location provider not available");
            return true;
        }
        return false;
    }
}
