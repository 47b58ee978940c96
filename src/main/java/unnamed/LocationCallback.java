package unnamed;

import android.location.Location;

/**
 * Hears a location provider's fixes, and replaces a provider that fails.
 */
public interface LocationCallback {

    void onLocationChanged(Location location);

    void switchProvider(LocationProvider provider);
}
