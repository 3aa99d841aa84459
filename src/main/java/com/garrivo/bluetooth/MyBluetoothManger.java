/*
 * Drives the speed-meter connection end to end. checkBluetooth requests permissions and Bluetooth,
 * registers the receiver and binds BluetoothLeService; once bound, it scans for the data service
 * and connects to the first match. Service broadcasts move the flow on: discovered services
 * trigger queued device-information reads and a handshake read handled by
 * CharacteristicCheckListener, and shakeDevice records the version and enables notifications.
 * Incoming bytes collect as hex in allDataStr until complete items go to BluetoothDataProcess and
 * WeatherManager. Commands are written in 20-byte pieces through the service's one-at-a-time
 * queue.
 */
package com.garrivo.bluetooth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.priralin.CheYaApplication;
import com.priralin.R;
import com.priralin.constants.Constant;
import com.priralin.db.UserDeviceDb;
import com.priralin.http.UserDeviceHttp;
import com.priralin.model.DeviceInfo;
import com.priralin.model.TestData;
import com.priralin.mvp.WeatherManager;
import com.priralin.mvp.presenter.HttpUtils;
import com.priralin.popup.ProgressPopup;
import com.priralin.popup.SendAgpsPopup;
import com.priralin.utils.DBUtils;
import com.priralin.utils.LogUtils;
import com.priralin.utils.SPUtils;
import com.priralin.utils.SharedPreferenceUtils;
import com.priralin.utils.StrUtils;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.garrivo.jsmodel.MNWebViewFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;

/**
 * 蓝牙测速仪: 扫描连接、握手、接收数据交给 BluetoothDataProcess, 设备命令(192模式、四星模式、AGPS、自定义榜单),
 * 并把设备消息发给注册的页面(fragmentList)
 */
@SuppressLint("MissingPermission")
public class MyBluetoothManger {
    //设备的数据服务: 数据通知、命令写入、握手读取(首字节为协议版本 1/2/3)
    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dc8a9e");
    public static final UUID DATA_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dc8a9e");
    public static final UUID WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dc8a9e");
    public static final UUID CHECK_UUID = UUID.fromString("6e400004-b5a3-f393-e0a9-e50e24dc8a9e");
    //标准的电池服务与设备信息服务
    public static final UUID BATTERY_SERVICE_UUID = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_LEVEL_UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    public static final UUID DEVICE_INFO_SERVICE_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID MODEL_NUMBER_UUID = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    public static final UUID SERIAL_NUMBER_UUID = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID HARDWARE_UUID = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    public static final UUID SOFTWARE_UUID = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    public static final UUID MANUFACTURER_UUID = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    //UBX-CFG-VALGET 查询 CFG-NAVSPG-DYNMODEL; 车载模式(192模式)的设备以 068B 帧回答
    public static final String CMD_QUERY_192 = "B562068B08000000000021001120EB57";
    //UBX-CFG-VALSET CFG-NAVSPG-DYNMODEL=4(车载), 存到 BBR 和 flash, 设备重启后生效
    public static final String CMD_192_MODE = "B562068A0900000600002100112004F575";
    //UBX-CFG-VALSET 在 RAM 中打开 GPS、Galileo、北斗、GLONASS 四星
    public static final String CMD_4STAR_MODE = "B562068A1800000100001F0031100121003110012200311001250031100138B1";
    //自定义榜单帧的类和ID(UBX 格式, 内容为 JSON)
    public static final int CUSTOM_LIST_CLASS = 0xF0, CUSTOM_LIST_ID = 0x01;
    //每次写入的字节数(默认 ATT MTU 23 - 3)
    public static final int WRITE_CHUNK = 20;
    /**
     * Request code passed with the permission request in checkBluetooth.
     */
    public static final int REQUEST_PERMISSIONS = 301;

    /**
     * Created lazily by getInstance and reused for all later calls.
     */
    public static MyBluetoothManger instance;

    public BluetoothLeService mBluetoothLeService;
    public BluetoothDataProcess bluetoothDataProcess = new BluetoothDataProcess();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<MNWebViewFragment> fragmentList = new ArrayList<>();
    public MNWebViewFragment callBackfragment;
    public String deviceAdress, deviceName;
    /**
     * Protocol version from the handshake: 3 selects UBX frame parsing in receiveData, other
     * values the newline text format.
     */
    public int deviceVersion;
    /**
     * Hex text of received bytes not yet parsed. It carries a partial frame or line over to the
     * next notification and is cleared on each new connection.
     */
    public String allDataStr = "";
    /**
     * isScanning lets only the first scan result through; isCountDownStatus stops the automatic
     * rescan after a disconnect.
     */
    public boolean isCountDownStatus, isReconnection, isNotify, isSeriver, isVideoMedle, isScanning;
    /**
     * Set on the main thread from routeFrame; volatile so a read from any thread sees the latest
     * write.
     */
    public volatile boolean isCarMode;
    public DeviceInfo deviceInfo;
    public Activity activity;

    public static MyBluetoothManger getInstance() {
        if (instance == null) {
            instance = new MyBluetoothManger();
        }
        return instance;
    }

    public static BroadcastReceiver getGattUpdateReceiver(MyBluetoothManger manger) {
        return manger.gattUpdateReceiver;
    }

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is the in-process LocalBinder, so the cast gives the service object.
            // Scanning starts as soon as the service is available.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            scan();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBluetoothLeService = null;
        }
    };

    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            //一次扫描只连接一台设备, 同一批的其他结果不再处理
            if (!isScanning) {
                return;
            }
            isScanning = false;
            // Scanning stops before connecting. deviceName prefers the advertised name and falls
            // back to the device's own name.
            adapter().getBluetoothLeScanner().stopScan(this);
            deviceAdress = result.getDevice().getAddress();
            deviceName = result.getScanRecord() != null && result.getScanRecord().getDeviceName() != null
                    ? result.getScanRecord().getDeviceName() : result.getDevice().getName();
            printLog("发现设备:" + deviceName);
            mBluetoothLeService.connect(deviceAdress);
        }
    };

    public final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
                printLog("连接成功");
                // A new connection starts in normal mode with an empty buffer, so bytes left from
                // the previous link are never joined to new data.
                isCarMode = false;
                allDataStr = "";
            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
                printLog("连接断开");
                // Parser state is reset on every disconnect, whether or not a rescan follows.
                bluetoothDataProcess.reset();
                //不是192模式倒计时自己断开的(设备关机、走远), 重新扫描, 设备回来后再连上
                if (!isCountDownStatus) {
                    scan();
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
                    && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF) == BluetoothAdapter.STATE_ON) {
                scan();
            } else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                readDeviceInfo();
            } else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
                // The UUID arrives as a string extra and selects the handler; values from other
                // characteristics are ignored here.
                UUID uuid = UUID.fromString(intent.getStringExtra(BluetoothLeService.EXTRA_UUID));
                byte[] data = intent.getByteArrayExtra(BluetoothLeService.EXTRA_DATA);
                if (DATA_UUID.equals(uuid)) {
                    receiveData(data);
                } else if (BATTERY_LEVEL_UUID.equals(uuid)) {
                    battery(data);
                }
            }
        }
    };

    public IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        filter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }

    //启动: 申请权限, 打开蓝牙, 绑定服务, 服务连上后扫描并连接设备; 权限允许后、蓝牙打开后也扫描
    public void checkBluetooth(Activity activity) {
        this.activity = activity;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Permission requests are asynchronous, so setup continues. scan() checks the grants again
        // and returns early while they are missing.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
        BluetoothAdapter adapter = adapter();
        if (adapter == null) {
            printLog("设备不支持蓝牙");
            return;
        }
        if (!adapter.isEnabled()) {
            // Enabling Bluetooth is asynchronous too; the receiver's ACTION_STATE_CHANGED branch
            // starts the scan once the adapter is on.
            activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a context-registered receiver takes an export flag. The service's
            // broadcasts are package-scoped, so the receiver need not be exported.
            activity.registerReceiver(gattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(gattUpdateReceiver, makeGattUpdateIntentFilter());
        }
        bindService(activity);
    }

    public static String[] permissions() {
        // Android 12 and later use the dedicated scan and connect permissions; earlier versions
        // need fine location to scan for BLE devices.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    public void bindService(Activity activity) {
        // Binding and unbinding both use the application context, because unbindService must be
        // called on the context that bound.
        activity.getApplicationContext().bindService(new Intent(activity, BluetoothLeService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unBindService(Activity activity) {
        activity.getApplicationContext().unbindService(serviceConnection);
        mBluetoothLeService = null;
    }

    public BluetoothAdapter adapter() {
        // Needs activity to have been set by checkBluetooth. A null service manager yields null.
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    //扫描带测速仪服务的设备, 找到第一个就连接
    public void scan() {
        BluetoothAdapter adapter = adapter();
        // Returns quietly until the service is bound and Bluetooth is on. onServiceConnected and
        // the state-change broadcast call it again later.
        if (mBluetoothLeService == null || adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            return;
        }
        for (String permission : permissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                printLog("没有蓝牙权限");
                return;
            }
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        // Set before startScan so that the first result is accepted; onScanResult clears it and
        // stops the scan.
        isScanning = true;
        scanner.startScan(Collections.singletonList(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(SERVICE_UUID)).build()),
                new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
        printLog("开始扫描");
    }

    //读设备信息, 再读握手特征值
    public void readDeviceInfo() {
        // A fresh DeviceInfo is made for each connection, and the reads below fill it as their
        // callbacks arrive on the main thread.
        deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceName(deviceName);
        deviceInfo.setDeviceAdress(deviceAdress);
        readText(MANUFACTURER_UUID, c -> deviceInfo.setManufacture(c.getStringValue(0)));
        readText(MODEL_NUMBER_UUID, c -> deviceInfo.setModelNumber(c.getStringValue(0)));
        readText(SERIAL_NUMBER_UUID, c -> deviceInfo.setSeriaNumber(c.getStringValue(0)));
        readText(HARDWARE_UUID, c -> deviceInfo.setHardVersion(c.getStringValue(0)));
        readText(FIRMWARE_UUID, c -> deviceInfo.setFirmwareVersion(c.getStringValue(0)));
        readText(SOFTWARE_UUID, c -> deviceInfo.setSoftVersion(c.getStringValue(0)));
        // The service runs reads in queue order, so the handshake read is answered after the six
        // information reads have delivered their values.
        BluetoothGattCharacteristic check = mBluetoothLeService.getCharacteristic(SERVICE_UUID, CHECK_UUID);
        if (check != null) {
            mBluetoothLeService.readCharacteristic(check, new CharacteristicCheckListener(this, check, activity));
        }
    }

    private void readText(UUID uuid, BluetoothLeService.BluetoothReadListener listener) {
        // Characteristics the device lacks are skipped without a callback, leaving that DeviceInfo
        // field unset.
        BluetoothGattCharacteristic characteristic = mBluetoothLeService.getCharacteristic(DEVICE_INFO_SERVICE_UUID, uuid);
        if (characteristic != null) {
            mBluetoothLeService.readCharacteristic(characteristic, listener);
        }
    }

    //握手: 特征值首字节为协议版本; 之后开始接收数据
    public void shakeDevice(Activity activity, BluetoothGattCharacteristic characteristic, String hex) {
        if (hex.length() < 2) {
            printLog("握手失败");
            return;
        }
        // Only the first byte counts: "03A1" gives version 3. A non-hex first pair throws
        // NumberFormatException.
        deviceVersion = Integer.parseInt(hex.substring(0, 2), 16);
        deviceInfo.setDeviceVersion(deviceVersion);
        printLog("握手成功, 协议版本:" + deviceVersion);
        SharedPreferenceUtils.set(activity, Constant.K_CURRENT_DEVICE, deviceName);
        isNotify = true;
        isSeriver = true;
        initTestList();
        // The enables and the battery read run in the service in this order; each enable finishes
        // its descriptor write before the next operation starts.
        mBluetoothLeService.setCharacteristicNotification(mBluetoothLeService.getCharacteristic(SERVICE_UUID, DATA_UUID));
        BluetoothGattCharacteristic battery = mBluetoothLeService.getCharacteristic(BATTERY_SERVICE_UUID, BATTERY_LEVEL_UUID);
        if (battery != null) {
            mBluetoothLeService.setCharacteristicNotification(battery);
            // The battery is subscribed and also read once, so a level is available before the
            // first notification.
            mBluetoothLeService.readCharacteristic(battery, c -> battery(c.getValue()));
        }
        registerDevice(activity);
        // Only version-3 devices, whose data receiveData parses as UBX frames, get the 192-mode
        // query, which runs on a new thread.
        if (deviceVersion == 3) {
            new Thread(new Query192Task(this, activity)).start();
        }
    }

    //测试项目由 GO 页存入(K_TEST_MODEL), 在它注册时再读一次; 存入之前没有测试项目
    public void initTestList() {
        if (SharedPreferenceUtils.getCache(CheYaApplication.getContext(), Constant.K_TEST_MODEL, "").isEmpty()) {
            bluetoothDataProcess.records = new ArrayList<>();
        } else {
            bluetoothDataProcess.initTestList();
        }
    }

    //登录用户的设备登记到后台: 新设备上传, 已有的更新版本信息
    public void registerDevice(Activity activity) {
        if (!Constant.isLogin()) {
            return;
        }
        UserDeviceDb known = DBUtils.getDeviceDate(DBUtils.creatDb(), Constant.getUserId(), deviceName);
        // A device with no local record for this user and name is uploaded as new, and nothing
        // else is sent.
        if (known == null) {
            try {
                UserDeviceHttp.uploadDeviceInfo(activity, deviceInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        known.mtime = System.currentTimeMillis();
        known.hardwareVersion = deviceInfo.getHardVersion();
        known.firmwareVersion = deviceInfo.getFirmwareVersion();
        known.softwareVersion = deviceInfo.getSoftVersion();
        String sid = SharedPreferenceUtils.get(activity, Constant.K_PHP_SESSION, "");
        // The session id from preferences goes in the query string, and SaveServiceIdCallback
        // receives the response together with the updated record.
        new HttpUtils().postJson(Constant.API_UPLOAD_DEVICE_INFO + "?sid=" + sid, new Gson().toJson(known), new SaveServiceIdCallback(this, known));
    }

    public void battery(byte[] value) {
        if (value == null || value.length == 0) {
            return;
        }
        // The first byte is read unsigned, so 0x64 gives 100 and a byte above 0x7F never turns
        // negative.
        int level = value[0] & 0xFF;
        deviceInfo.setDeviceBat(level);
        handler.post(new SendElectricityTask(this, String.valueOf(level)));
    }

    /**
     * 设备数据: 转为十六进制存入 allDataStr; 版本3 按 B562 切出 UBX 帧分发, 版本1、2 按行解析文本
     */
    public void receiveData(byte[] data) {
        // isNotify, set by shakeDevice, is cleared once any data arrives.
        isNotify = false;
        allDataStr += BluetoothUtils.bcd2Str(data);
        if (deviceVersion == 3) {
            while (true) {
                int start = allDataStr.indexOf(BluetoothDataProcess.split);
                // A match at an odd index straddles two bytes of the hex text, so the search
                // continues until it finds a byte-aligned marker or none.
                while (start > 0 && start % 2 != 0) {
                    start = allDataStr.indexOf(BluetoothDataProcess.split, start + 1);
                }
                if (start < 0) {
                    // Without a marker, only the last byte (two hex characters) is kept, in case
                    // it is the first half of a marker split across notifications.
                    allDataStr = allDataStr.substring(Math.max(0, allDataStr.length() - 2));
                    break;
                }
                if (allDataStr.length() < start + 12) {
                    break;
                }
                // The two length bytes follow class and ID and are little-endian, so their hex
                // pairs are swapped: "0500" reads as "0005", length 5.
                int length = Integer.parseInt(allDataStr.substring(start + 10, start + 12) + allDataStr.substring(start + 8, start + 10), 16);
                // The frame spans the 4-character marker plus class, ID, two length bytes, payload
                // and two checksum bytes. For length 5 that is 11 bytes, so end is start + 26.
                int end = start + 4 + 2 * (4 + length + 2);
                if (allDataStr.length() < end) {
                    break;
                }
                // The routed frame starts at the class byte and still holds the checksum. A frame
                // that is not yet complete stays buffered for the next notification.
                String frame = allDataStr.substring(start + 4, end);
                allDataStr = allDataStr.substring(end);
                routeFrame(frame);
            }
        } else {
            for (int i = 0; i + 2 <= allDataStr.length(); i += 2) {
                if (allDataStr.startsWith("0A", i)) {
                    // Each newline byte "0A" ends a line: the hex before it is decoded as ASCII
                    // and trimmed, so "41420A" yields "AB". Setting i to -2 restarts the scan at 0
                    // on the shortened buffer.
                    String line = new String(BluetoothUtils.toBytes(allDataStr.substring(0, i)), StandardCharsets.US_ASCII).trim();
                    allDataStr = allDataStr.substring(i + 2);
                    i = -2;
                    // Empty lines are consumed without producing an item, and text after the last
                    // newline stays in allDataStr.
                    if (!line.isEmpty()) {
                        feed(bluetoothDataProcess.createItemFromData(line));
                    }
                }
            }
        }
    }

    public void routeFrame(String frame) {
        // Frames are matched by their leading class and ID hex, and frames of any other type are
        // dropped.
        if (frame.startsWith(BluetoothDataProcess.PVT)) {
            feed(bluetoothDataProcess.createItemFromData2(frame));
        } else if (frame.startsWith(BluetoothDataProcess.DOP)) {
            bluetoothDataProcess.createDopFromData(frame);
        } else if (frame.startsWith(BluetoothDataProcess.SAT)) {
            bluetoothDataProcess.createSatFromData(frame);
        } else if (frame.startsWith(BluetoothDataProcess.OnBoardMode)) {
            // Set when an OnBoardMode frame arrives; it is cleared only by the next connection.
            isCarMode = true;
            printLog("设备是192模式");
        }
    }

    public void feed(TestData item) {
        // takeData gets every item, null included, while WeatherManager gets only non-null ones.
        bluetoothDataProcess.takeData(item, isVideoMedle);
        if (item != null) {
            WeatherManager.getInstances().setTestData(item);
        }
    }

    public void query192(Activity activity) {
        printLog("查询192模式");
        write(BluetoothUtils.toBytes(CMD_QUERY_192), null);
    }

    public void transfer192Mode() {
        printLog("设置192模式");
        write(BluetoothUtils.toBytes(CMD_192_MODE), null);
        // The preference, keyed by device name, records that the mode command was sent to this
        // device.
        SPUtils.getBluetoothInstance().put(Constant.K_192_MODEL_SEND + deviceName, 1);
    }

    public void transfer4StarMode() {
        printLog("设置四星模式");
        write(BluetoothUtils.toBytes(CMD_4STAR_MODE), null);
        SPUtils.getBluetoothInstance().put(Constant.K_192_MODEL_H + deviceName, 1);
        // write() posts to the same main handler, so the 4-star command's chunks are queued before
        // the AGPS transfer starts.
        handler.post(new Runnable() {
            @Override
            public void run() {
                transferAGPS(activity);
            }
        });
    }

    //写入设备(在主线程排队), 超过一次写入长度的分段写入; listener 在最后一段写完时回调
    public void write(final byte[] bytes, final BluetoothLeService.WriteListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The characteristic is looked up when the posted task runs, so a connection
                // closed in between reports failure to the listener.
                BluetoothGattCharacteristic characteristic = mBluetoothLeService == null ? null
                        : mBluetoothLeService.getCharacteristic(SERVICE_UUID, WRITE_UUID);
                if (characteristic == null) {
                    if (listener != null) {
                        listener.onWritten(false);
                    }
                    return;
                }
                // For 45 bytes the pieces are [0,20), [20,40) and [40,45). Only the last, where 40
                // + 20 >= 45, carries the listener. An empty array writes nothing and never calls
                // it.
                for (int i = 0; i < bytes.length; i += WRITE_CHUNK) {
                    mBluetoothLeService.writeCharacteristic(characteristic, Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + WRITE_CHUNK)),
                            i + WRITE_CHUNK >= bytes.length ? listener : null);
                }
            }
        });
    }

    public void disconnectDevice(Activity activity) {
        try {
            // A receiver that was never registered on this activity throws
            // IllegalArgumentException, which is caught and logged.
            activity.unregisterReceiver(gattUpdateReceiver);
        } catch (IllegalArgumentException e) {
            printLog("广播没有注册");
        }
        if (mBluetoothLeService != null) {
            // disconnect() keeps the BluetoothGatt handle; close() happens on unbind or on the
            // next connect.
            mBluetoothLeService.disconnect();
        }
        bluetoothDataProcess.reset();
    }

    //重连倒计时 45 秒
    public void countDownTimer(Activity activity, ProgressPopup popup) {
        // Counts down 45000 ms in 1000 ms ticks.
        new ReconnectCountDownTimer(this, 45000, 1000, popup, activity).start();
    }

    //把下载的 AGPS 数据分段写入设备, 显示进度; 失败时询问重试
    public void transferAGPS(final Context context) {
        final byte[] data;
        try {
            // A missing or unreadable file is an IOException and ends the transfer before any
            // popup is shown.
            data = readFile(new File(StrUtils.getAGPSPath(context)));
        } catch (IOException e) {
            printLog("没有AGPS文件");
            return;
        }
        final SendAgpsPopup popup = new SendAgpsPopup(context);
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .hasNavigationBar(false)
                .dismissOnTouchOutside(false)
                .asCustom(popup)
                .show();
        popup.setTitle(R.string.agps_sending);
        // Ceiling division: 45 bytes gives (45 + 19) / 20 = 3 chunks, and the progress bar counts
        // chunks.
        final int chunks = (data.length + WRITE_CHUNK - 1) / WRITE_CHUNK;
        popup.setMax(chunks);
        // A one-element array lets the lambdas change the flag. After the first failure, later
        // callbacks are ignored, so only one retry dialog opens.
        final boolean[] failed = {false};
        for (int i = 0; i < chunks; i++) {
            final int sent = i + 1;
            // Each chunk is its own write call of at most 20 bytes, so every chunk carries the
            // listener, and callbacks arrive on the main thread in queue order.
            write(Arrays.copyOfRange(data, i * WRITE_CHUNK, Math.min(data.length, sent * WRITE_CHUNK)), success -> {
                if (failed[0]) {
                    return;
                }
                if (!success) {
                    failed[0] = true;
                    handler.post(new ConnectionFailureDialogTask(this, popup, new AlertDialog.Builder(context), context));
                    return;
                }
                popup.setProgress(sent);
                // The popup closes when the last chunk reports success.
                if (sent == chunks) {
                    popup.dismiss();
                }
            });
        }
    }

    //自定义榜单发给设备: UBX 格式的帧, 内容为 JSON
    public void addRank(String json) {
        byte[] payload = json.getBytes(StandardCharsets.UTF_8);
        // Layout: 2 sync bytes, class, ID, 2-byte little-endian length, payload, 2 checksum bytes.
        // "{}" gives a 10-byte frame with length bytes 02 00.
        byte[] frame = new byte[8 + payload.length];
        frame[0] = (byte) 0xB5;
        frame[1] = 0x62;
        frame[2] = (byte) CUSTOM_LIST_CLASS;
        frame[3] = (byte) CUSTOM_LIST_ID;
        frame[4] = (byte) payload.length;
        frame[5] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, frame, 6, payload.length);
        byte ckA = 0, ckB = 0;
        // The checksum runs over class, ID, length and payload (indexes 2 to 5 + n), and the byte
        // arithmetic wraps modulo 256.
        for (int i = 2; i < 6 + payload.length; i++) {
            ckA += frame[i];
            ckB += ckA;
        }
        frame[6 + payload.length] = ckA;
        frame[7 + payload.length] = ckB;
        write(frame, null);
    }

    private static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of file, which ends the loop.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    public void printLog(String msg) {
        LogUtils.i("MyBluetoothManger", msg);
    }

    /**
     * Null until readDeviceInfo runs for a connection.
     */
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
