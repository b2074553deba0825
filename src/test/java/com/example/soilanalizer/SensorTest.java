/*
 * Runs the app from the launcher against a SoilSensor object on a paired device address. Login is
 * skipped because an active user exists, the sensor is picked on Home, and GalleryFragment then
 * connects, calibrates, scans and reads moisture. Each test waits through idleUntil, then checks
 * the stored rows, the texts shown and the command the sensor answered. The scan test also checks
 * the upload held by a ScanService.
 */
package com.example.soilanalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.soilanalizer.stubs.ScanService;
import com.example.soilanalizer.stubs.SoilSensor;
import com.example.soilanalizer.ui.gallery.GalleryFragment;
import com.example.soilanalizer.ui.home.HomeFragment;
import com.example.soilanalizer.ui.login.LoginActivity;
import com.example.soilanalizer.ui.send.SendFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Pick the sensor, connect, calibrate, scan and read moisture, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SensorTest {
    /**
     * The one paired device, which the sensor object is also made on.
     */
    static final String MAC = "00:11:22:33:AA:BB";
    /**
     * Nine equal reference readings, one per LED, placed before calibrating.
     */
    static final double[] WHITE = {1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};
    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
    private SoilSensor sensor;
    private MainActivity main;

    @Before
    public void pairLogInAndStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so MainActivity asks for nothing and the sensor screen can start
        // location updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName("Bhu Parikshak Device");
        // Bonded so HomeFragment lists it as its only entry.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(77.25);
        here.setLatitude(28.5);
        // Scans take this place, so the stored longitude is "77.25".
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        sensor = new SoilSensor(MAC);
        // An active user makes LoginActivity open MainActivity at once, with no form.
        db.adduser("farmer@x.org", "pw", "farmer@x.org", "farmer@x.org", "", "", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // MainActivity is built from the intent the launcher started, as a user would reach it.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    @After
    public void switchOff() {
        // Each test ends with the sensor off; one test also switches it off and makes a new one on
        // the same address.
        sensor.switchOff();
    }

    private Fragment shown() {
        // Pending transactions are applied first, so the fragment returned is the one shown now.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 s, because the sleep gives other threads real time
        // to run, which an idle looper alone does not.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if the condition never holds.
        assertTrue(done.getAsBoolean());
    }

    /** Picks the paired sensor on Home and waits for the connection. */
    private GalleryFragment connect() throws InterruptedException {
        ListView devices = main.findViewById(R.id.device_list);
        // Device name and address with no separator between them.
        assertEquals("Bhu Parikshak Device" + MAC, devices.getAdapter().getItem(0));
        devices.performItemClick(null, 0, 0);
        GalleryFragment gallery = (GalleryFragment) shown();
        assertEquals("Bhu Parikshak Device" + MAC, gallery.getArguments().getString("Device_name"));
        // The status text changes once the connection is made.
        idleUntil(() -> text(R.id.textView1).equals("Connected to Bhu Parikshak Device"));
        return gallery;
    }

    private void calibrate() throws Exception {
        sensor.place(WHITE);
        main.findViewById(R.id.calibrate_data).performClick();
        // answer gives the command the app sent to the sensor.
        assertEquals("Start", sensor.answer());
    }

    @Test
    public void pickingThePairedSensorConnects() throws Exception {
        connect();
        // A connected sensor enables scanning.
        assertTrue(main.findViewById(R.id.scan_data).isEnabled());
    }

    @Test
    public void aFailedConnectOrNoDeviceGoesBackHome() throws Exception {
        // A closed socket refuses to connect, as a sensor out of range does.
        BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC).createRfcommSocketToServiceRecord(UUID.randomUUID()).close();
        ((ListView) main.findViewById(R.id.device_list)).performItemClick(null, 0, 0);
        // A failed connect returns to Home with the status set.
        idleUntil(() -> shown() instanceof HomeFragment && text(R.id.text_home).equals("Connection Failed"));

        // GalleryFragment with no Device_name argument also goes straight back to Home.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new GalleryFragment()).commit();
        assertTrue(shown() instanceof HomeFragment);
        assertEquals("Connection Failed", text(R.id.text_home));
    }

    @Test
    public void calibrateStoresTheReferenceOfEachLed() throws Exception {
        connect();
        // One reading per LED, 1 to 9.
        sensor.place(812, 790, 805, 777, 760, 741, 730, 722, 715);
        main.findViewById(R.id.calibrate_data).performClick();
        assertEquals("Start", sensor.answer());
        assertEquals(9, db.getSoilDatasCount());
        // Readings are stored as float text, so 812 becomes "812.0"; LED numbers run from 1 to 9.
        assertEquals("812.0", db.getSoilData("1").getLedWave());
        assertEquals("715.0", db.getSoilData("9").getLedWave());
        assertEquals("Calibration Completed", text(R.id.readBuffer));
        // Progress reaches 100 % after the ninth LED.
        assertEquals("100 %", text(R.id.textProgress));
    }

    @Test
    public void readingsTakenInBeforeTheScreenHandlesThemOrOverlongKeepTheReaderRight() throws Exception {
        connect();
        // Calibration is started without placing readings, so only the readings sent below arrive.
        main.findViewById(R.id.calibrate_data).performClick();
        // PinNo counts from 0 while LEDs count from 1: pin 0 fills LED 1 and pin 1 fills LED 2.
        sensor.sendUnseen(new JSONObject().put("PinNo", "0").put("Ref", "812.0"));
        sensor.sendUnseen(new JSONObject().put("PinNo", "1").put("Ref", "790.0"));
        idleUntil(() -> db.getSoilData("2").getLedWave().equals("790.0"));
        assertEquals("812.0", db.getSoilData("1").getLedWave());

        // More than the reader's 1024 bytes at once are dropped, and the next reading is taken.
        sensor.sendUnseen(new JSONObject().put("PinNo", "2").put("Ref", "7".repeat(1100)));
        // Pin 3 fills LED 4 after the overlong pin 2 was dropped.
        sensor.sendUnseen(new JSONObject().put("PinNo", "3").put("Ref", "777.0"));
        idleUntil(() -> db.getSoilData("4").getLedWave().equals("777.0"));
        // LED 3 keeps "0", the value a calibration row holds until a reading arrives.
        assertEquals("0", db.getSoilData("3").getLedWave());
    }

    @Test
    public void leavingTheSensorScreenClosesTheLinkAndStopsLocationUpdates() throws Exception {
        connect();
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // The sensor screen registers one location listener while it is shown.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        // commitNow runs the swap at once, so the old screen's teardown is done before the checks.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new HomeFragment()).commitNow();
        assertFalse(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC).createRfcommSocketToServiceRecord(UUID.randomUUID()).isConnected());
        // The listener is removed, so no location update goes to a screen that is gone.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void theSensorSwitchedOffAndOnAgainConnectsWhenPickedAgain() throws Exception {
        connect();
        // Back to Home through the activity's own menu.
        shadowOf(main).clickMenuItem(R.id.nav_home);
        assertTrue(shown() instanceof HomeFragment);
        sensor.switchOff();
        // A new sensor object on the same address, as after a power cycle.
        sensor = new SoilSensor(MAC);
        connect();
        // The new link carries a full calibration.
        calibrate();
    }

    @Test
    public void scanBeforeAnyCalibrationAsksForOne() throws Exception {
        connect();
        main.findViewById(R.id.scan_data).performClick();
        // Nothing is sent before calibration; the empty answer shows no command went out.
        assertEquals("", sensor.answer());
        assertEquals("Calibrate first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanStoresComputesUploadsAndOpensTheReport() throws Exception {
        ScanService service = new ScanService();
        try {
            connect();
            calibrate();
            sensor.place(100, 100, 100, 100, 100, 100, 100, 100, 100);
            main.findViewById(R.id.scan_data).performClick();
            sensor.answer();
            String scanId = db.getLastSID();
            // New scan ids start with BP.
            assertTrue(scanId.startsWith("BP"));
            ScanMaster scan = db.getScanMasterFilter(scanId);
            assertEquals("SN-0001", scan.getDevice());
            assertEquals("2.1", scan.getSoftwareVersion());
            assertEquals("77.25", scan.getLongitude());
            // The picked device's address is kept with the scan.
            assertEquals(MAC, scan.getBlutoothID());
            List<ScanData> readings = db.getScanDataFilter(scanId);
            assertEquals(9, readings.size());
            // Index 8 is the ninth LED: its raw reading 100 and its reference 1000.
            assertEquals("100.0", readings.get(8).getLedWave());
            assertEquals("1000.0", readings.get(8).getCalLedWave());

            // Every absorbance is log10(1000 / 100) = 1.
            assertEquals(186.98, Double.parseDouble(nutrient(scanId, "Nitrogen").getValue()), 0.01);
            assertEquals("Low", nutrient(scanId, "Nitrogen").getRange());
            assertEquals("High", nutrient(scanId, "Organic Carbon").getRange());
            assertEquals("Loam", nutrient(scanId, "Clay").getRange());
            assertEquals("Moderate", nutrient(scanId, "Cation Exchange").getRange());
            assertEquals("High", nutrient(scanId, "Potassium").getRange());
            assertEquals("Medium", nutrient(scanId, "Phosphorus").getRange());

            // After the scan the report opens by itself and shows the new id.
            idleUntil(() -> shown() instanceof SendFragment);
            assertEquals(scanId, text(R.id.textScanid));
            JSONObject upload = service.scans.get(scanId);
            // The upload names the logged-in user by the username added in setup.
            assertEquals("farmer@x.org", upload.getString("UserID"));
            // Upload keys number LEDs from 1: led_wave9 is the ninth raw reading and Cel_led_wave1
            // the first reference.
            assertEquals("100.0", upload.getString("led_wave9"));
            assertEquals("1000.0", upload.getString("Cel_led_wave1"));
        } finally {
            service.stop();
        }
    }

    private NutrientsData nutrient(String scanId, String name) {
        List<NutrientsData> rows = db.getNutraintSingle(scanId, name);
        // Exactly one row per scan and nutrient.
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    @Test
    public void aSampleLikeTheReferenceRatesByTheFormulasAndAResentLastReadingAddsNoRows() throws Exception {
        connect();
        calibrate();
        // Scanning with the calibration readings still placed.
        main.findViewById(R.id.scan_data).performClick();
        sensor.answer();
        String scanId = db.getLastSID();
        // Every absorbance is 0: clay is negative, so cation exchange and potassium are NaN.
        assertEquals(242.31, Double.parseDouble(nutrient(scanId, "Nitrogen").getValue()), 0.01);
        assertEquals("Sand", nutrient(scanId, "Clay").getRange());
        assertEquals("NaN", nutrient(scanId, "Cation Exchange").getValue());
        // A NaN value gets an empty range.
        assertEquals("", nutrient(scanId, "Cation Exchange").getRange());
        assertEquals("Low", nutrient(scanId, "Potassium").getRange());
        assertEquals("High", nutrient(scanId, "Phosphorus").getRange());

        // Resending the last pin of a scan stores nothing more, so there are still 6 nutrient
        // rows.
        sensor.send(new JSONObject().put("PinNo", "8").put("Ref", "1000.0"));
        assertEquals(6, db.getNutDataFilter(scanId).size());
    }

    @Test
    public void moistureShowsTheSensorsValue() throws Exception {
        connect();
        // The value the sensor will report for moisture.
        sensor.setMoisture(23);
        main.findViewById(R.id.mostureBtn).performClick();
        assertEquals("MostStart", sensor.answer());
        // The raw value is shown as is, with no unit.
        assertEquals("23", text(R.id.textProgress));
        assertTrue(text(R.id.readBuffer).startsWith("Moisture..."));
        // Both buttons are usable again after the moisture read.
        assertTrue(main.findViewById(R.id.scan_data).isEnabled());
        assertTrue(main.findViewById(R.id.calibrate_data).isEnabled());
    }
}
