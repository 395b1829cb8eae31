/*
 * Wraps LocationManager and telephony for three uses. getLocation tries the GSM cell lookup and,
 * on a CDMA phone, falls back to the base station's own coordinates. getLastKnownLocation and
 * updateCameraLocation read the cached fix of the best enabled fine provider and copy it into
 * camera parameters. startLocating and stopLocating register and remove a NoOpLocationListener
 * kept in sListener, and startLocating removes any earlier registration before making a new one.
 */
package cn.garrilix.lib.location;

import android.content.Context;
import android.hardware.Camera;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;

import cn.garrilix.lib.utils.LogUtils;

public class MultiLocationUtils {
    private static final String TAG = "MultiLocationUtils";
	/**
	 * Set by startLocating and cleared only by a stopLocating call that obtains the
	 * LocationManager.
	 */
	private static LocationListener sListener;

	/**
	 * With enabledOnly true, getBestProvider considers only enabled providers and may return null,
	 * which callers check with TextUtils.isEmpty.
	 */
	private static String getFineProvider(LocationManager locationManager) {

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		String provider = locationManager.getBestProvider(criteria, true);
		LogUtils.d(TAG, "getFineProvider:" + provider);
		return provider;
	}

	public static Location getLastKnownLocation(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {

			return null;
		}
		// 1.获取最精准的locationProvider
		String provider = getFineProvider(locationManager);

		if(TextUtils.isEmpty(provider)){
			return null;
		}
		
		// 2.获取lastKnownLocation
		Location location = locationManager.getLastKnownLocation(provider);
		LogUtils.d(TAG, 
		        "location string is"
		                + (location == null ? "null" : location.toString()));

		return location;
	}

	/**
	 * A CDMA fallback result carries only coordinates, with accuracy left at 0.0 and address null.
	 * A phone with a non-CDMA cell whose GSM lookup failed gets null.
	 */
	public static MyLocation getLocation(Context context, String language) {
		MyLocation location = GsmLocationUtils.getLocation(context, language);
		if (location == null) {
			TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			CellLocation mCellLocation = telManager.getCellLocation();
			if (mCellLocation == null)
				return null;

			if (mCellLocation instanceof CdmaCellLocation) {
				CdmaCellLocation coarseLocation = (CdmaCellLocation) mCellLocation;
				int latitude = coarseLocation.getBaseStationLatitude();
				int longitude = coarseLocation.getBaseStationLongitude();

				MyLocation tempLocation = new MyLocation();
				// The base station reports units of 0.25 arc seconds: 14400 per degree.
				tempLocation.latitude = latitude / 14400.0;
				// For example, a raw longitude of 1728000 gives 1728000 / 14400.0 = 120.0 degrees.
				tempLocation.longitude = longitude / 14400.0;
				return tempLocation;
			}
		}
		return location;
	}

	public static void startLocating(Context context) {
		if (sListener != null) {
			stopLocating(context);
		}
		LocationManager mLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (mLocationManager != null) {
			// The listener is stored even when no provider is found, so a later stopLocating still
			// passes it to removeUpdates.
			sListener = new NoOpLocationListener();
			String providerName = getFineProvider(mLocationManager);
    		if (TextUtils.isEmpty(providerName)) {
                LogUtils.d(TAG, "getFineProvider:null");
    		}
    		else {
                // The request below asks for updates at most every 180000 ms and after at least
                // 500 metres of movement. The listener does nothing with them.
                LogUtils.d(TAG, "getFineProvider:" + providerName);

                // minTime = 3 * 60 * 1000 
                mLocationManager.requestLocationUpdates(providerName, 3 * 60 * 1000, 500, sListener);
    		}//if-else

		}//if
	}//startLocating


	public static void stopLocating(Context context) {
		if (sListener != null) {
			LocationManager mLocationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			if (mLocationManager != null) {
				mLocationManager.removeUpdates(sListener);
				sListener = null;
			}
		}
	}

	/**
	 * Leaves the parameters unchanged when there is no cached fix. Otherwise it sets latitude,
	 * longitude and altitude from that fix.
	 */
	public static void updateCameraLocation(Context context, Camera.Parameters param) {
		Location location = getLastKnownLocation(context);
		if (location == null) {
			return;
		}
		
		param.setGpsLatitude(location.getLatitude());
		param.setGpsLongitude(location.getLongitude());
		param.setGpsAltitude(location.getAltitude());
	}
}
