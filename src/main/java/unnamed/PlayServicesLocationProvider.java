/*
 * Gets fixes from the Play services fused location API through a GoogleApiClient. initialize
 * builds the client only when the platform check and Play services both succeed. start connects,
 * and onConnected sends the last known location and, when an interval is set, registers for
 * updates that flow to notifyLocation. pause removes those updates, and stop also disconnects and
 * drops the client so initialize may run again. A failed connection drops the client and asks the
 * callback to switch provider.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class PlayServicesLocationProvider extends LocationProvider implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;

    public PlayServicesLocationProvider(LocationCallback callback) {
        super(callback);
    }

    @Override
    public synchronized boolean initialize(Context context) {
        if (apiClient != null) {
            // A second initialize without a stop in between throws.
            throw new IllegalStateException("GoogleApiClient already initialized");
        }
        if (!isAvailable(context)) {
            return false;
        }
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // Any Play services result other than SUCCESS returns false with no client built, so the
        // caller can pick another backend.
        if (resultCode == ConnectionResult.SUCCESS) {
            apiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            locationRequest = new LocationRequest();
            return true;
        }
        return false;
    }

    @Override
    public synchronized void stop() {
        pause();
        locationRequest = null;
        if (apiClient != null) {
            apiClient.disconnect();
            apiClient = null;
        }
    }

    @Override
    public synchronized void start() {
        if (apiClient == null) {
            throw new IllegalStateException(PlayServicesLocationProvider.class.getSimpleName() + " not initialized");
        }
        // A client that is connected or connecting is left alone; updates are requested only in
        // onConnected, so start on a connected client registers nothing new.
        if (!apiClient.isConnected() && !apiClient.isConnecting()) {
            apiClient.connect();
        }
    }

    @Override
    public synchronized void pause() {
        // Updates can only be removed from a connected client; an unconnected one has none.
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    @Override
    public synchronized void onConnected(Bundle bundle) {
        if (apiClient != null) {
            Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            updateLocation(location);
            // With an interval of 0 or less only the last location is delivered.
            if (getInterval() > 0) {
                // The interval is read here, since the tracker sets it after initialize.
                locationRequest.setInterval(getInterval());
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public synchronized void onConnectionFailed(ConnectionResult connectionResult) {
        // Once the client is dropped, start throws until initialize runs again, and pause and stop
        // have no client to act on.
        apiClient = null;
        callback.switchProvider(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        notifyLocation(location);
    }
}
