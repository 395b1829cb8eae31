/*
 * A LocationListener whose callbacks all do nothing, used by MultiLocationUtils.startLocating so
 * location updates can be requested without handling them.
 */
package cn.garrilix.lib.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class NoOpLocationListener implements LocationListener {

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

}
