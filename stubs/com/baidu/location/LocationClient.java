// Stand-in for the location SDK's client (outside code no registry serves): fixes from Android's LocationManager, addresses from Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Location client: start() starts updates, requestLocation() asks for a fix now, stop() stops. Fixes reach the
 * listener on the main thread; with no fix known the listener gets one with code 62.
 */
public class LocationClient implements LocationListener {
    /** Names the places of the fixes. */
    public final Geocoder geocoder;
    private final LocationManager manager;
    private BDLocationListener listener;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        geocoder = new Geocoder(context);
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The access key; the stand-in asks no server. */
    public void setAK(String accessKey) {
    }

    public void registerLocationListener(BDLocationListener locationListener) {
        listener = locationListener;
    }

    public void setLocOption(LocationClientOption locationOption) {
        option = locationOption;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        for (String provider : manager.getProviders(true)) {
            if (option.openGps || !LocationManager.GPS_PROVIDER.equals(provider)) {
                // The scan span goes straight in as the minimum time between updates, so a span of
                // 0 asks for updates as often as each provider offers them; the SDK, unlike this
                // stub, treats a span under 1000 ms as a single fix.
                manager.requestLocationUpdates(provider, option.scanSpan, 0, this, Looper.getMainLooper());
            }
        }
        requestLocation();
    }

    public void requestLocation() {
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        deliver(best);
    }

    public void stop() {
        started = false;
        manager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        deliver(location);
    }

    private void deliver(Location location) {
        if (listener == null) {
            return;
        }
        BDLocation fix = new BDLocation();
        fix.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        if (location != null) {
            // The coordinates are the platform's own values and are not converted to the
            // coordinate type set on the options, while the SDK reports its fixes in the requested
            // coordinate system.
            fix.latitude = location.getLatitude();
            fix.longitude = location.getLongitude();
            fix.radius = location.getAccuracy();
            fix.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 61 : 161;
            if (option.withAddress) {
                try {
                    List<Address> addresses = geocoder.getFromLocation(fix.latitude, fix.longitude, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        fix.address = address.getAddressLine(0);
                        fix.province = address.getAdminArea();
                        fix.city = address.getLocality();
                    }
                } catch (Exception e) {
                    // No geocoder answer: the fix goes out without an address.
                }
            }
        }
        listener.onReceiveLocation(fix);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
