/*
 * Base for location sources. Subclasses implement initialize, start, pause and stop, and pass each
 * fix to updateLocation, which forwards non-null ones to the callback given at construction. The
 * interval is read and written under the object's lock, so different threads can set and read it.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

/**
 * A source of location fixes at a set interval, reported to its callback.
 */
public abstract class LocationProvider {

    protected final LocationCallback callback;
    /**
     * Zero until setInterval is called. No unit is fixed here.
     */
    private long interval;

    protected LocationProvider(LocationCallback callback) {
        this.callback = callback;
    }

    public abstract boolean initialize(Context context);

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public synchronized void setInterval(long interval) {
        this.interval = interval;
    }

    public synchronized long getInterval() {
        return interval;
    }

    /**
     * Location is available when the app may read it.
     */
    protected boolean isAvailable(Context context) {
        // Either fine or coarse permission is enough. checkCallingOrSelfPermission also counts the
        // app's own grants.
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    protected void updateLocation(Location location) {
        // Null fixes passed here are dropped, so the callback gets a location only through
        // notifyLocation.
        if (location != null) {
            notifyLocation(location);
        }
    }

    protected void notifyLocation(Location location) {
        callback.onLocationChanged(location);
    }
}
