package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the Bluetooth GPS meter, a device that is not rebuilt: it plays the meter through
 * Robolectric's Bluetooth shadows. It advertises the meter's service, accepts the GATT connection,
 * answers the handshake, device-information and battery reads, reacts to the UBX commands written
 * to it (the 192-mode query and setting, the four-constellation setting), and streams what its GPS
 * receiver reports for a speed profile it is given: protocol 3 sends checksummed UBX NAV-DOP,
 * NAV-SAT and NAV-PVT frames at 10 Hz, protocol 1 sends text lines. It holds no results.
 */
public class MeterStandIn {
    public static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dc8a9e");
    public static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dc8a9e");
    public static final UUID DATA = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dc8a9e");
    public static final UUID CHECK = UUID.fromString("6e400004-b5a3-f393-e0a9-e50e24dc8a9e");
    static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    static final UUID DEVICE_INFO = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name, address;
    public final int protocol;
    /** Whether the receiver runs in the car ("192") mode, which it reports when asked. */
    public boolean carMode;
    /** The car mode is written to flash and takes effect at the next start. */
    public boolean carModeAtRestart;
    public boolean fourConstellations;
    public int batteryLevel = 87;
    /** Signal the receiver reports: satellites used, their C/N0 (dB-Hz), position DOP. */
    public int satellites = 12, cno = 45;
    public double pDop = 1.2;
    public int connections;
    /** A meter that is switched off answers no connection: the phone's attempt waits until it is on. */
    private boolean off;
    private BluetoothGatt waiting;
    /** Every UBX frame written to the meter, as upper-case hex from the class byte on. */
    public final List<String> framesReceived = new ArrayList<>();
    public BluetoothGatt gatt;
    BluetoothGattCharacteristic data, battery;
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The receiver's time of week (ms); the text protocol reports its time of day. */
    public long iTow = 200_000_000L;
    /** Where the receiver is (degrees). */
    public double latitude = 34.05, longitude = -118.24;

    public MeterStandIn(String name, String address, int protocol) {
        this.name = name;
        this.address = address;
        this.protocol = protocol;
    }

    /** Bluetooth is on and the meter advertises its service near the phone. */
    public void advertise() {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        // advertising data and scan response: flags, the service UUID, the name
        ByteBuffer advertisement = ByteBuffer.allocate(62).order(ByteOrder.LITTLE_ENDIAN);
        advertisement.put(new byte[]{2, 0x01, 0x06, 17, 0x07});
        advertisement.putLong(SERVICE.getLeastSignificantBits()).putLong(SERVICE.getMostSignificantBits());
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        advertisement.put((byte) (nameBytes.length + 1)).put((byte) 0x09).put(nameBytes);
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, advertisement.array()));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, record, -55, SystemClock.elapsedRealtimeNanos()));
    }

    /** The meter is switched off mid-connection (or goes out of range): the link drops. */
    public void switchOff() {
        off = true;
        // status 8: the link's supervision timeout ran out
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 8, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** The meter is switched on again and takes the connection the phone is attempting, if any. */
    public void switchOn() {
        off = false;
        if (waiting != null) {
            accept(waiting);
            waiting = null;
        }
    }

    /** The phone opened a GATT connection: the meter (re)starts, offers its services and connects. */
    private void accept(final BluetoothGatt gatt) {
        if (off) {
            waiting = gatt;
            return;
        }
        this.gatt = gatt;
        connections++;
        carMode |= carModeAtRestart;
        BluetoothGattService meter = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        data = notifying(DATA);
        meter.addCharacteristic(data);
        meter.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                receive(value);
                return super.setValue(value);
            }
        });
        meter.addCharacteristic(readable(CHECK, new byte[]{(byte) protocol, 0x01}));
        BluetoothGattService batteryService = new BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        battery = notifying(BATTERY_LEVEL);
        battery.setValue(new byte[]{(byte) batteryLevel});
        batteryService.addCharacteristic(battery);
        BluetoothGattService info = new BluetoothGattService(DEVICE_INFO, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        String[][] texts = {{"2a29", "GNSS Meter Works"}, {"2a24", "GM-" + protocol}, {"2a25", address.replace(":", "")},
                {"2a27", String.valueOf(protocol)}, {"2a26", "2.4"}, {"2a28", "3.1.0"}};
        for (String[] text : texts) {
            info.addCharacteristic(readable(UUID.fromString("0000" + text[0] + "-0000-1000-8000-00805f9b34fb"), text[1].getBytes(StandardCharsets.UTF_8)));
        }
        for (BluetoothGattService service : new BluetoothGattService[]{meter, batteryService, info}) {
            shadowOf(gatt).addDiscoverableService(service);
        }
        shadowOf(gatt).allowCharacteristicNotification(data);
        shadowOf(gatt).allowCharacteristicNotification(battery);
        handler.post(() -> shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    private static BluetoothGattCharacteristic readable(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.setValue(value);
        return characteristic;
    }

    private static BluetoothGattCharacteristic notifying(UUID uuid) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
        return characteristic;
    }

    /** Bytes written to the meter: whole UBX frames are acted on. */
    private void receive(byte[] value) {
        written.write(value, 0, value.length);
        byte[] buffer = written.toByteArray();
        int start = 0;
        // Frame checksums are not checked here: a frame with a wrong one is still recorded and
        // acted on, where a u-blox receiver ignores it.
        while (buffer.length - start >= 8 && (buffer[start] & 0xFF) == 0xB5 && buffer[start + 1] == 0x62) {
            int length = (buffer[start + 4] & 0xFF) | (buffer[start + 5] & 0xFF) << 8;
            if (buffer.length - start < 8 + length) {
                break;
            }
            StringBuilder hex = new StringBuilder();
            for (int i = start + 2; i < start + 8 + length; i++) {
                hex.append(String.format("%02X", buffer[i]));
            }
            command(hex.toString());
            start += 8 + length;
        }
        written.reset();
        written.write(buffer, start, buffer.length - start);
    }

    /**
     * No ACK-ACK or ACK-NAK frame answers a CFG command here, as a u-blox receiver sends; only a
     * CFG-VALGET in car mode gets a reply.
     */
    private void command(String frame) {
        framesReceived.add(frame);
        if (frame.startsWith("068B") && carMode) {
            // CFG-VALGET answer: dynamic model 4 (automotive)
            handler.post(() -> send(ubx(0x06, 0x8B, new byte[]{0x01, 0x00, 0x00, 0x00, 0x21, 0x00, 0x11, 0x20, 0x04})));
        } else if (frame.startsWith("068A") && frame.contains("2100112004")) {
            carModeAtRestart = true;
        } else if (frame.startsWith("068A") && frame.contains("1F00311001")) {
            fourConstellations = true;
        }
    }

    /** The battery level changes. */
    public void battery(int level) {
        batteryLevel = level;
        notify(battery, new byte[]{(byte) level});
    }

    /**
     * The receiver reports one sample per speed (km/h) at 10 Hz, heading north at a constant
     * height; a negative speed is a sample the receiver misses (a gap in the stream).
     */
    public void drive(double... speeds) {
        if (protocol == 3) {
            send(ubx(0x01, 0x04, dop()));
            send(ubx(0x01, 0x35, sat()));
        }
        for (double speed : speeds) {
            iTow += 100;
            latitude += Math.abs(speed) / 3.6 * 0.1 / 111_320;
            if (speed < 0) {
                continue;
            }
            send(protocol == 3 ? ubx(0x01, 0x07, pvt(speed)) : textLine(speed));
        }
    }

    private byte[] dop() {
        ByteBuffer payload = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN);
        payload.putInt((int) iTow).putShort((short) 180).putShort((short) (pDop * 100)).putShort((short) 90)
                .putShort((short) 100).putShort((short) (pDop * 80)).putShort((short) 70).putShort((short) 60);
        return payload.array();
    }

    private byte[] sat() {
        ByteBuffer payload = ByteBuffer.allocate(8 + 12 * satellites).order(ByteOrder.LITTLE_ENDIAN);
        payload.putInt((int) iTow).put((byte) 1).put((byte) satellites).putShort((short) 0);
        for (int i = 0; i < satellites; i++) {
            payload.put((byte) 0).put((byte) (i + 1)).put((byte) (cno - i % 3)).put((byte) 45).putShort((short) (i * 30))
                    .putShort((short) 0).putInt(0x0D);
        }
        return payload.array();
    }

    private byte[] pvt(double speedKmh) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ENGLISH);
        utc.set(2026, Calendar.DECEMBER, 12, 0, 0, 0);
        utc.add(Calendar.SECOND, (int) (iTow % 86_400_000L / 1000));
        ByteBuffer payload = ByteBuffer.allocate(92).order(ByteOrder.LITTLE_ENDIAN);
        payload.putInt((int) iTow).putShort((short) utc.get(Calendar.YEAR)).put((byte) (utc.get(Calendar.MONTH) + 1))
                .put((byte) utc.get(Calendar.DAY_OF_MONTH)).put((byte) utc.get(Calendar.HOUR_OF_DAY)).put((byte) utc.get(Calendar.MINUTE))
                .put((byte) utc.get(Calendar.SECOND)).put((byte) 0x07).putInt(20).putInt(0)
                .put((byte) 3).put((byte) 0x01).put((byte) 0).put((byte) satellites)
                .putInt((int) Math.round(longitude * 1e7)).putInt((int) Math.round(latitude * 1e7))
                .putInt(40_000).putInt(34_000).putInt(800).putInt(1_200)
                .putInt((int) Math.round(speedKmh / 3.6 * 1000)).putInt(0).putInt(0)
                .putInt((int) Math.round(speedKmh / 3.6 * 1000)).putInt(0).putInt(150).putInt(50_000)
                .putShort((short) Math.round(pDop * 100));
        return payload.array();
    }

    private byte[] textLine(double speedKmh) {
        long day = iTow % 86_400_000L;
        double minutesLat = (latitude - Math.floor(latitude)) * 60, minutesLon = (Math.abs(longitude) - Math.floor(Math.abs(longitude))) * 60;
        return String.format(Locale.ENGLISH, ",%.3f,%02d%02d%02d.%02d,%02d%08.5f,%03d%08.5f,1,%d,0.68,34.0\n", speedKmh,
                day / 3_600_000, day / 60_000 % 60, day / 1000 % 60, day % 1000 / 10,
                (int) Math.floor(latitude), minutesLat, (int) Math.floor(Math.abs(longitude)), minutesLon, satellites).getBytes(StandardCharsets.US_ASCII);
    }

    static byte[] ubx(int cls, int id, byte[] payload) {
        byte[] frame = new byte[8 + payload.length];
        frame[0] = (byte) 0xB5;
        frame[1] = 0x62;
        frame[2] = (byte) cls;
        frame[3] = (byte) id;
        frame[4] = (byte) payload.length;
        frame[5] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, frame, 6, payload.length);
        int a = 0, b = 0;
        for (int i = 2; i < 6 + payload.length; i++) {
            a = (a + (frame[i] & 0xFF)) & 0xFF;
            b = (b + a) & 0xFF;
        }
        frame[6 + payload.length] = (byte) a;
        frame[7 + payload.length] = (byte) b;
        return frame;
    }

    /** Sends bytes the way the radio does: in notifications of at most 20 bytes. */
    private void send(byte[] bytes) {
        for (int i = 0; i < bytes.length; i += 20) {
            notify(data, java.util.Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20)));
        }
    }

    /**
     * The app's callback is called at once, even if it never enabled notifications; on Android,
     * onCharacteristicChanged comes only after setCharacteristicNotification.
     */
    private void notify(BluetoothGattCharacteristic characteristic, byte[] value) {
        characteristic.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, value);
    }
}
