/*
 * Drives the platform location service through initialize, start, pause and stop, and feeds fixes
 * to the LocationProvider base through updateLocation and notifyLocation. start picks the best
 * enabled provider, sends the last known fix at once and registers for updates. pause unregisters,
 * and stop also forgets the manager so initialize may run again. The enable and disable callbacks
 * keep providerName on the best enabled provider; when none is left, the callback is asked to
 * switch backends. start and pause throw unless initialize has succeeded.
 */
package unnamed;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Wraps the platform LocationManager. When singleProvider is true it listens to one named provider and
 * re-registers whenever that provider changes. Otherwise it registers by Criteria and lets the
 * system choose.
 */
public class LocationManagerProvider extends LocationProvider implements LocationListener {
    /**
     * Default Criteria with no requirements, used to pick the best provider and, when not in
     * single-provider mode, to register.
     */
    private static final Criteria CRITERIA = new Criteria();

    private LocationManager locationManager;
    private String providerName;
    /**
     * True from start until pause. requestUpdates does nothing while it is false, so interval or
     * provider changes made while paused register nothing until start.
     */
    private boolean requesting = false;
    private final boolean singleProvider;

    public LocationManagerProvider(LocationCallback callback, boolean singleProvider) {
        super(callback);
        this.singleProvider = singleProvider;
    }

    @Override
    public synchronized boolean initialize(Context context) {
        if (locationManager != null) {
            // A second initialize without a stop in between throws; an unavailable service returns
            // false and leaves the provider uninitialized.
            throw new IllegalStateException("LocationManager already initialized");
        }
        if (!isAvailable(context)) {
            return false;
        }
        locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        return true;
    }

    @Override
    public synchronized void stop() {
        // pause checks initialization, so stop on an uninitialized provider throws
        // IllegalStateException.
        pause();
        providerName = null;
        locationManager = null;
    }

    @Override
    public synchronized void start() {
        checkInitialized();
        requesting = true;
        providerName = bestProvider();
        // The last known fix is delivered before updates are registered, so listeners get a
        // location without waiting for the first update.
        updateLocation(findLastKnownLocation());
        requestUpdates();
    }

    @Override
    public synchronized void pause() {
        checkInitialized();
        requesting = false;
        removeUpdates();
    }

    @Override
    public synchronized void setInterval(long interval) {
        super.setInterval(interval);
        if (locationManager != null) {
            // Re-registers with the new interval; requestUpdates ignores this unless the provider
            // has been started.
            requestUpdates();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        notifyLocation(location);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        if (locationManager != null) {
            // With no current provider the newly enabled one is taken as it is; otherwise the best
            // enabled provider is chosen again.
            if (providerName == null) {
                providerName = provider;
                if (singleProvider) {
                    requestUpdates();
                }
            } else {
                updateProvider();
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Disabling any provider other than the current one is ignored.
        if (locationManager != null && provider.equals(providerName)) {
            providerName = null;
            updateProvider();
        }
    }

    private Location findLastKnownLocation() {
        Location location = null;
        if (providerName != null) {
            location = locationManager.getLastKnownLocation(providerName);
        }
        if (location == null) {
            // Falls back to every provider, enabled or not, and takes the first one with a stored
            // fix; the result is null when none has one.
            for (String provider : locationManager.getProviders(false)) {
                location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    break;
                }
            }
        }
        return location;
    }

    private void requestUpdates() {
        // In single-provider mode there is nothing to request until a provider is enabled.
        if (requesting && (providerName != null || !singleProvider)) {
            // The earlier registration is removed first, so an interval or provider change does
            // not leave two.
            removeUpdates();
            if (singleProvider) {
                locationManager.requestLocationUpdates(providerName, getInterval(), 0, this);
            } else {
                locationManager.requestLocationUpdates(getInterval(), 0, CRITERIA, this, Looper.myLooper());
            }
        }
    }

    private void removeUpdates() {
        locationManager.removeUpdates(this);
    }

    private String bestProvider() {
        return locationManager.getBestProvider(CRITERIA, true);
    }


    private void updateProvider() {
        String newProvider = bestProvider();
        if (newProvider == null) {
            // No enabled provider remains, so the callback decides what replaces this backend.
            callback.switchProvider(this);
        } else if (!newProvider.equals(providerName)) {
            providerName = newProvider;
            // When not in single-provider mode the registration goes by Criteria, so only the name
            // changes.
            if (singleProvider) {
                requestUpdates();
            }
        }
    }

    private void checkInitialized() {
        if (locationManager == null) {
            throw new IllegalStateException(LocationManagerProvider.class.getSimpleName() + " not initialized");
        }
    }
}
