/*
 * Robolectric tests that run MyBluetoothManger end to end against MeterStandIn and BackendStandIn,
 * checking the resulting page messages, score database rows, stored per-meter flags and connection
 * counts. connect opens the GO page directly and starts Bluetooth from it; startMain goes through
 * the main screen with or without permissions; near puts a known car-mode meter in range first.
 * launch builds a speed trace that drive feeds to the meter, one sample per 0.1 s as the timing
 * assertions assume. resetSingletons runs before each test so no manager or weather state carries
 * over.
 */
package com.garrivo.bluetooth;

import static com.garrivo.jsmodel.PageBridge.await;
import static com.garrivo.jsmodel.PageBridge.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.priralin.activity.MainActivity;
import com.priralin.activity.MainActivityTest;
import com.priralin.constants.Constant;
import com.priralin.db.ScoreDetailsDb;
import com.priralin.mvp.WeatherManager;
import com.priralin.utils.DBUtils;
import com.priralin.utils.SPUtils;
import com.priralin.utils.StrUtils;
import com.garrivo.jsmodel.BridgeWebView;
import com.garrivo.jsmodel.MNWebViewActivity;
import com.garrivo.jsmodel.PageBridge;
import com.garrivo.jsmodel.plugins.SyncManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;
import standin.MeterStandIn;

@RunWith(RobolectricTestRunner.class)
public class MyBluetoothMangerTest {
    /** The tests the GO page stores: 0-100 km/h, 1/4 mile. */
    public static final String TEST_LIST = "[{\"startLimit\":0,\"endLimit\":100,\"isEnd\":0,\"isStart\":0,\"type\":1,\"distance_type\":0,\"describe\":\"0-100km/h\"},"
            + "{\"startLimit\":0,\"endLimit\":402.336,\"isEnd\":0,\"isStart\":0,\"type\":0,\"distance_type\":12}]";
    MNWebViewActivity go;
    BridgeWebView page;
    public MeterStandIn meter;
    MyBluetoothManger manager;

    @Before
    public void resetSingletons() {
        // The tests read manager fields directly, so each needs a fresh instance.
        MyBluetoothManger.instance = null;
        WeatherManager.instance = null;
    }

    /**
     * The GO page is shown and registered, the meter is near, and the main screen starts Bluetooth.
     * A meter in car mode that was set up before is known to be so, and is not asked again.
     */
    public void connect(int protocol, boolean carMode) throws Exception {
        connect(protocol, carMode, carMode);
    }

    void connect(int protocol, boolean carMode, boolean known) throws Exception {
        // Backend, permissions and the bound service come first; the page then stores its tests
        // and registers before the meter advertises and checkBluetooth runs.
        BackendStandIn.start(BackendStandIn.DATA_FILE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MyBluetoothManger.permissions());
        MainActivityTest.bindBluetoothService();

        go = PageBridge.openPage("{\"url\":\"go.html\"}");
        page = go.fragment.webView;
        ((SyncManager) shadowOf(page).getJavascriptInterface("SyncManager")).syncSetLocalStorageCache("K_TEST_MODEL", TEST_LIST);
        call(page, "", "{\"method\":\"registerBluetooth\",\"data\":{}}");

        if (known) {
            // Stores the setup flag under the meter's name, which is what makes it known; two
            // tests check that the manager writes it itself.
            SPUtils.getBluetoothInstance().put(Constant.K_192_MODEL_H + "Meter-7F21", 1);
        }
        meter = new MeterStandIn("Meter-7F21", "C4:7F:51:00:7F:21", protocol);
        meter.carMode = carMode;
        meter.advertise();
        WeatherManager.getInstances().initData(go);
        manager = MyBluetoothManger.getInstance();
        manager.checkBluetooth(go);
        // The handshake is done once the manager reports the meter's protocol as deviceVersion.
        await(() -> manager.deviceVersion == protocol);
    }

    /**
     * The main screen starts as the app does; then the Go page's script stores its tests and
     * registers (a meter near may have shaken hands before that).
     */
    MainActivity startMain(boolean granted) throws Exception {
        BackendStandIn.start(BackendStandIn.DATA_FILE);
        // open has the permissions granted; openNewInstall leaves them to be asked, as
        // grantingThePermissionsConnectsOneOfTheMetersNear shows.
        MainActivity main = (granted ? MainActivityTest.open() : MainActivityTest.openNewInstall()).get();
        manager = MyBluetoothManger.getInstance();
        page = main.goFragment.webView;
        ((SyncManager) shadowOf(page).getJavascriptInterface("SyncManager")).syncSetLocalStorageCache("K_TEST_MODEL", TEST_LIST);
        call(page, "", "{\"method\":\"registerBluetooth\",\"data\":{}}");
        return main;
    }

    /** A meter set up before (car mode, known) advertises near the phone, turning Bluetooth on. */
    static MeterStandIn near(String name, String address) {
        MeterStandIn near = new MeterStandIn(name, address, 3);
        near.carMode = true;
        // Stored before advertising, so the meter is already known when found.
        SPUtils.getBluetoothInstance().put(Constant.K_192_MODEL_H + name, 1);
        near.advertise();
        return near;
    }

    /** What the device side sent the page under this method name, oldest first. */
    List<JSONObject> toPage(String method) {
        List<JSONObject> found = new ArrayList<>();
        try {
            for (String message : page.startupMessages) {
                // Each message wraps a JSON string under data, which holds the method name and its
                // own data.
                JSONObject data = new JSONObject(new JSONObject(message).getString("data"));
                if (data.getString("method").equals(method)) {
                    found.add(data.getJSONObject("data"));
                }
            }
        } catch (JSONException e) {
            // A malformed message fails the test rather than being skipped.
            throw new AssertionError(e);
        }
        return found;
    }

    /** 1 s standing, up to 105 km/h at +1.5 km/h a sample, {@code hold} samples at 105, back to standing. */
    public static double[] launch(int hold) {
        // 10 standing, 70 ramp, hold, 8 braking and 5 zero samples; e.g. launch(5) has 98.
        double[] speeds = new double[10 + 70 + hold + 8 + 5];
        int i = 10;
        for (int k = 1; k <= 70; k++) {
            // Reaches 99.0 at k = 66, 100.5 at k = 67 and 105 at k = 70.
            speeds[i++] = 1.5 * k;
        }
        for (int k = 0; k < hold; k++) {
            speeds[i++] = 105;
        }
        for (int k = 1; k <= 8; k++) {
            // 91, 77, 63, 49, 35, 21, 7, then clamped to 0.
            speeds[i++] = Math.max(0, 105 - 14 * k);
        }
        return speeds;
    }

    @Test
    public void launchToHundredGivesAQualifiedResult() throws Exception {
        connect(3, true);
        // the screen that asked for the weather is gone by the time it comes
        WeatherManager.getInstances().activityRef.clear();
        meter.drive(new double[10]);
        // The weather arrives during ten standing samples, before any run.
        await(() -> !toPage("printWeather").isEmpty());
        // The weather payload is itself a JSON string under data.
        assertEquals(21.5, new JSONObject(toPage("printWeather").get(0).getString("data")).getDouble("temperature"), 0.001);

        meter.drive(launch(5));
        await(() -> !toPage("printMessage").isEmpty());
        JSONObject result = toPage("printMessage").get(0);
        assertEquals("0-100km/h", result.getString("describe"));
        assertEquals(1, result.getInt("isQualified"));
        // from the first sample above 0.8 km/h (1.5) to 100 km/h between 99.0 and 100.5
        assertEquals(65 * 0.1 + 0.1 / 1.5, result.getDouble("useTime"), 0.001);

        // Mode 0 is the distance_type of the 0-100 entry in TEST_LIST.
        ScoreDetailsDb row = DBUtils.getScoreInfoById(DBUtils.creatDb(), "mode", "0");
        assertEquals(result.getDouble("useTime"), Double.parseDouble(row.usetime), 0.0001);
        assertEquals(1, row.isqualified);
        assertEquals("21.5", row.temperature);
        assertTrue(row.datainfo.contains("\"dataArr\":[{"));
        assertEquals("Meter-7F21", row.deviceName);
        assertEquals(34.05, Double.parseDouble(row.latitude), 0.001);
    }

    @Test
    public void badRunsAreGraded() throws Exception {
        connect(3, true);
        double[] gap = launch(0);
        // Samples 40-44, the ramp from 46.5 to 52.5 km/h, become -1.
        for (int i = 40; i < 45; i++) {
            gap[i] = -1;
        }
        meter.drive(gap);
        await(() -> toPage("printMessage").size() == 1);
        assertEquals(-2, toPage("printMessage").get(0).getInt("isQualified"));
        // the run ended before any weather came, so its record keeps the meter's own position
        assertEquals(34.05, Double.parseDouble(DBUtils.getScoreInfoById(DBUtils.creatDb(), "mode", "0").latitude), 0.001);

        // The same clean run with six satellites is graded -6 instead of qualified.
        meter.satellites = 6;
        meter.drive(launch(0));
        await(() -> toPage("printMessage").size() == 2);
        assertEquals(-6, toPage("printMessage").get(1).getInt("isQualified"));
    }

    @Test
    public void quarterMileAndTextMetersGiveResults() throws Exception {
        // Protocol 1 without car mode, and not known, since known follows carMode.
        connect(1, false);
        // the run goes past midnight, where the text meter's time of day starts again from 0,
        // at 34 degrees 54 minutes north
        meter.iTow = 3 * 86_400_000L - 5_000;
        meter.latitude = 34.9;
        // 130 samples at 105 km/h carry the run past 402.336 m, so both tests finish.
        meter.drive(launch(130));
        await(() -> toPage("printMessage").size() == 2);
        JSONObject quarterMile = toPage("printMessage").get(1);
        // 12 is the quarter mile's distance_type in TEST_LIST; its record is looked up the same
        // way below.
        assertEquals(12, quarterMile.getInt("mode"));
        assertEquals("1/4mile", quarterMile.getString("describe"));
        assertEquals(1, quarterMile.getInt("isQualified"));
        assertTrue(quarterMile.getDouble("useTime") > 15 && quarterMile.getDouble("useTime") < 19);
        assertEquals("0-100km/h", toPage("printMessage").get(0).getString("describe"));
        assertEquals(34.9, Double.parseDouble(DBUtils.getScoreInfoById(DBUtils.creatDb(), "mode", "12").latitude), 0.01);
    }

    @Test
    public void batteryLevelReachesThePage() throws Exception {
        connect(3, true);
        // 87 is the level the meter gives at connection; each later change comes as another
        // message.
        await(() -> !toPage("cbDeviceElectricity").isEmpty());
        assertEquals("87", toPage("cbDeviceElectricity").get(0).getString("data"));
        meter.battery(42);
        await(() -> toPage("cbDeviceElectricity").size() == 2);
        assertEquals("42", toPage("cbDeviceElectricity").get(1).getString("data"));
    }

    @Test
    public void carModeMeterGetsFourConstellationsAndAssistance() throws Exception {
        File agps = new File(StrUtils.getAGPSPath(RuntimeEnvironment.getApplication()));
        try (FileOutputStream out = new FileOutputStream(agps)) {
            out.write(new byte[]{(byte) 0xB5, 0x62, 0x13, 0x40, 0x02, 0x00, 0x10, 0x00, 0x65, 0x0D});
        }
        // Car mode but not yet known, so the manager must store the flag itself.
        connect(3, true, false);
        await(() -> meter.fourConstellations && meter.framesReceived.stream().anyMatch(frame -> frame.startsWith("1340")));
        assertEquals(1, SPUtils.getBluetoothInstance().getInt(Constant.K_192_MODEL_H + "Meter-7F21", 0));
        // A single connection: a meter already in car mode is set up without a reconnect.
        assertEquals(1, meter.connections);
    }

    @Test
    public void meterWithoutCarModeIsSetUpAndReconnected() throws Exception {
        connect(3, false);
        // Without car mode the manager sends it, records K_192_MODEL_SEND, and the meter drops off
        // to restart.
        await(() -> meter.carModeAtRestart && manager.isCountDownStatus);
        assertEquals(1, SPUtils.getBluetoothInstance().getInt(Constant.K_192_MODEL_SEND + "Meter-7F21", 0));
        assertFalse(shadowOf(meter.gatt).isConnected());

        // Advances main-looper time by 46 s so delayed work such as the reconnect can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        await(() -> meter.connections == 2 && meter.fourConstellations);
        assertEquals(1, SPUtils.getBluetoothInstance().getInt(Constant.K_192_MODEL_H + "Meter-7F21", 0));
    }

    @Test
    public void grantingThePermissionsConnectsOneOfTheMetersNear() throws Exception {
        meter = near("Meter-7F21", "C4:7F:51:00:7F:21");
        MeterStandIn other = near("Meter-0B33", "C4:7F:51:00:0B:33");
        MainActivity main = startMain(false);
        // Without permissions the main screen asks for them and connects nothing.
        assertEquals(MyBluetoothManger.REQUEST_PERMISSIONS, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(0, meter.connections + other.connections);

        shadowOf(main.getApplication()).grantPermissions(MyBluetoothManger.permissions());
        // Grants them, then delivers the result the system would send after its dialog.
        main.onRequestPermissionsResult(MyBluetoothManger.REQUEST_PERMISSIONS, MyBluetoothManger.permissions(),
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        await(() -> manager.isSeriver && !toPage("cbDeviceElectricity").isEmpty());
        // Two meters are in range, yet only one is connected.
        assertEquals(1, meter.connections + other.connections);
    }

    @Test
    public void turningBluetoothOnConnectsTheMeter() throws Exception {
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        meter = near("Meter-7F21", "C4:7F:51:00:7F:21");
        // With Bluetooth off, the main screen asks the user to turn it on rather than scanning.
        shadowOf(adapter).setEnabled(false);
        MainActivity main = startMain(true);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(0, meter.connections);

        // the user allows the prompt: the system turns Bluetooth on and says so
        shadowOf(adapter).setEnabled(true);
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        await(() -> meter.connections == 1 && manager.isSeriver);
    }

    @Test
    public void aMeterSwitchedOffMidRunDropsTheRunAndReconnects() throws Exception {
        // the meter shakes hands while the main screen starts, before the Go page stores its tests
        meter = near("Meter-7F21", "C4:7F:51:00:7F:21");
        startMain(true);
        await(() -> manager.isSeriver);
        double[] run = launch(5);
        // 50 samples end on the ramp at 60 km/h, before 100 is reached.
        meter.drive(Arrays.copyOfRange(run, 0, 50));
        // Counts battery reads so far; exactly one more marks the reconnect.
        int batteryReads = toPage("cbDeviceElectricity").size();
        meter.switchOff();
        shadowOf(Looper.getMainLooper()).idle();
        meter.switchOn();
        await(() -> meter.connections == 2 && toPage("cbDeviceElectricity").size() == batteryReads + 1);

        meter.drive(Arrays.copyOfRange(run, 50, run.length));
        shadowOf(Looper.getMainLooper()).idle();
        // The rest of the run alone gives no result, so the dropped run was not resumed.
        assertTrue(toPage("printMessage").isEmpty());
        // at 70 km/h another page registers for the meter: the run keeps its tests
        meter.drive(Arrays.copyOfRange(run, 0, 57));
        shadowOf(Looper.getMainLooper()).idle();
        call(PageBridge.openPage("{\"url\":\"mine_testresult.html\"}").fragment.webView, "", "{\"method\":\"registerBluetooth\",\"data\":{}}");
        meter.drive(Arrays.copyOfRange(run, 57, run.length));
        await(() -> toPage("printMessage").size() == 1);
        // The single 0-100 result shows the first page's tests survived the second registration.
        assertEquals("0-100km/h", toPage("printMessage").get(0).getString("describe"));
    }
}
