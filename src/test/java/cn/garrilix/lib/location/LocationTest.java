/*
 * Tests location lookup under Robolectric against a local HTTP server whose address is placed in
 * ServerConfig.baseUrl. One test drives MultiLocationUtils through a simulated GPS fix. The others
 * run LocationAsyncTask with a faked cell, Wi-Fi access point or last known GPS fix. They check
 * the coordinates and address the server answers with. Each test gets a fresh server and the
 * location and phone-state permissions, and the server is stopped afterwards.
 */
package cn.garrilix.lib.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.baidu.supercamera.config.ServerConfig;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private StandInServer server;
    private Application context;
    /**
     * This is a one-element array so the anonymous listener can write into it. -1 means the finish
     * callback has not run.
     */
    private final int[] finished = {-1};

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        // baseUrl is static and shared, so it must point at this test's server before any lookup
        // starts.
        ServerConfig.baseUrl = server.baseUrl();
        context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MyLocation locate() throws Exception {
        LocationAsyncTask task = new LocationAsyncTask();
        task.setOnLocationFinishListener(new LocationAsyncTask.OnLocationFinishListener() {
            public void OnLocationFinish(int errCode) {
                finished[0] = errCode;
            }

            public void OnLocationCancel() {
            }
        });
        task.execute(context);
        // get waits up to 30 seconds for the background work. Idling the main looper then runs the
        // AsyncTask's main-thread completion, so the listener has fired before the location is
        // read.
        task.get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return task.getLocation();
    }

    private WifiManager wifiOn() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // wifiOn may be called more than once in a test; each call only enables the same manager
        // again.
        wifi.setWifiEnabled(true);
        return wifi;
    }

    @Test
    public void startLocatingKeepsTheBestProviderReporting() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is the enabled provider here, and the simulated fix is reported through it.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        MultiLocationUtils.startLocating(context);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // The fix goes to the listeners registered by startLocating, and getLastKnownLocation must
        // then return it.
        shadowOf(manager).simulateLocation(fix);

        Location last = MultiLocationUtils.getLastKnownLocation(context);
        assertEquals(39.9, last.getLatitude(), 1e-9);
        assertEquals(116.4, last.getLongitude(), 1e-9);
        MultiLocationUtils.stopLocating(context);
        // After stopLocating no update listener may remain registered with the manager.
        assertEquals(0, shadowOf(manager).getRequestLocationUpdateListeners().size());
    }

    @Test
    public void cellWithThreeDigitNetworkCodeResolvesThroughTheService() throws Exception {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        GsmCellLocation cell = new GsmCellLocation();
        // A cell with LAC 4660 and CID 22136 is the only source set. In the operator string the
        // first three digits are the country code and the last three the network code, the
        // three-digit case named by the test.
        cell.setLacAndCid(4660, 22136);
        shadowOf(telephony).setCellLocation(cell);
        shadowOf(telephony).setNetworkOperator("310260");

        MyLocation location = locate();

        assertEquals(LocationAsyncTask.OK, finished[0]);
        // The latitude and address are what the test server returns for this cell. toString joins
        // four parts with commas, the street last.
        assertEquals(47.6062, location.latitude, 1e-9);
        assertEquals("United States,Downtown,Seattle,Pike Street", location.address.toString());
    }

    @Test
    public void wifiAccessPointResolvesThroughTheService() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(wifiOn()).setConnectionInfo(info);
        // The connected BSSID and an empty scan list make that connection the only access point
        // known to the lookup.
        shadowOf(wifiOn()).setScanResults(new ArrayList<>());

        MyLocation location = locate();

        assertEquals(LocationAsyncTask.OK, finished[0]);
        assertEquals(31.2397, location.latitude, 1e-9);
        assertEquals("China,Pudong,Shanghai,Century Avenue", location.address.toString());
    }

    @Test
    public void lastFixIsReverseGeocodedEvenWithoutAStreet() throws Exception {
        // Wi-Fi is on with no access point and no cell is set, leaving the last known GPS fix as
        // the position to reverse-geocode.
        wifiOn();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.6);
        fix.setLongitude(100.0);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        MyLocation location = locate();

        assertEquals(LocationAsyncTask.OK, finished[0]);
        assertNull(location.address.street);
        // With no street, the street field is null and toString prints it as the text null.
        assertEquals("China,Garze,Sichuan,null", location.address.toString());
    }
}
