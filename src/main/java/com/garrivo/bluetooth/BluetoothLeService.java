/*
 * Owns one GATT connection and runs its reads, notification enables and writes one at a time. Each
 * request is queued and posted to the main thread, and the GATT callback that finishes it calls
 * next() to start the following one. Per-operation listeners are invoked on the main thread, while
 * connection changes and notified values go out as package-scoped broadcasts. Clients bind
 * in-process and call the service object that the binder returns. A disconnect drops every pending
 * operation and clears the busy flag.
 */
package com.garrivo.bluetooth;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.priralin.utils.LogUtils;

import java.util.LinkedList;
import java.util.UUID;

/**
 * 与设备的 GATT 连接: 连接、读写特征值(一次一个操作, 按顺序), GATT 事件以广播发出
 */
@SuppressLint("MissingPermission")
public class BluetoothLeService extends Service {
    public static final String ACTION_GATT_CONNECTED = "com.garrivo.bluetooth.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.garrivo.bluetooth.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.garrivo.bluetooth.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.garrivo.bluetooth.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_UUID = "com.garrivo.bluetooth.EXTRA_UUID";
    public static final String EXTRA_DATA = "com.garrivo.bluetooth.EXTRA_DATA";
    /**
     * Descriptor written by setCharacteristicNotification to enable notifications.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public interface BluetoothReadListener {
        void getBluetoothGattCharacteristic(BluetoothGattCharacteristic characteristic);
    }

    //写入完成(或失败)的回调
    public interface WriteListener {
        void onWritten(boolean success);
    }

    /**
     * Works only for a binding in the same process, where the returned object is the service
     * itself.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    //等待执行的读写操作; 前一个完成后执行下一个
    private final LinkedList<Runnable> operations = new LinkedList<>();
    /**
     * True from the moment an operation is posted until next() finds the queue empty. It is
     * guarded by the operations lock together with the list.
     */
    private boolean busy;
    /**
     * One listener slot per kind is enough because the queue lets only a single read or write be
     * in flight.
     */
    private BluetoothReadListener readListener;
    private WriteListener writeListener;
    public BluetoothGatt bluetoothGatt;

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(new Intent(ACTION_GATT_CONNECTED));
                // Services are discovered right after connecting, and getCharacteristic returns
                // null until that has finished.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized (operations) {
                    // Pending operations are dropped and busy is reset, so the first operation
                    // after a reconnect runs at once instead of waiting.
                    operations.clear();
                    busy = false;
                }
                broadcast(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
            // The listener is taken and cleared before next() can start another read that sets a
            // new one. It is called on the main thread even when the status is a failure.
            final BluetoothReadListener listener = readListener;
            readListener = null;
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.getBluetoothGattCharacteristic(characteristic);
                    }
                });
            }
            next();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            written(status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Ends the notification-enable step of setCharacteristicNotification, whatever the
            // status.
            next();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            dataAvailable(characteristic.getUuid(), characteristic.getValue());
        }

        // This overload receives the value directly, and both overloads feed the same broadcast.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            dataAvailable(characteristic.getUuid(), value);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding also releases the GATT connection.
        close();
        return super.onUnbind(intent);
    }

    public boolean connect(String address) {
        BluetoothAdapter adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (adapter == null || address == null) {
            return false;
        }
        // Any earlier connection is closed first, so the service holds at most one BluetoothGatt.
        close();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        LogUtils.i("BluetoothLeService", "connect " + address);
        // autoConnect false asks for a direct connection attempt, and the outcome arrives later in
        // onConnectionStateChange.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        return bluetoothGatt != null;
    }

    public void disconnect() {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    /**
     * Nulling the field makes getCharacteristic and any queued operations see no connection
     * afterwards.
     */
    public void close() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    public BluetoothGattCharacteristic getCharacteristic(UUID service, UUID characteristic) {
        // Returns null when not connected, before service discovery has finished, or when the
        // service or characteristic is absent.
        if (bluetoothGatt == null || bluetoothGatt.getService(service) == null) {
            return null;
        }
        return bluetoothGatt.getService(service).getCharacteristic(characteristic);
    }

    public void readCharacteristic(final BluetoothGattCharacteristic characteristic, final BluetoothReadListener listener) {
        enqueue(new Runnable() {
            @Override
            public void run() {
                readListener = listener;
                // If the read cannot start, the listener is never called and the queue moves on,
                // so the caller gets no callback for that read.
                if (bluetoothGatt == null || !bluetoothGatt.readCharacteristic(characteristic)) {
                    readListener = null;
                    next();
                }
            }
        });
    }

    //打开通知, 并写入 CCCD
    public void setCharacteristicNotification(final BluetoothGattCharacteristic characteristic) {
        enqueue(new Runnable() {
            @Override
            public void run() {
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                // Each early exit calls next() itself, because no onDescriptorWrite will come to
                // advance the queue.
                if (bluetoothGatt == null || !bluetoothGatt.setCharacteristicNotification(characteristic, true) || descriptor == null) {
                    next();
                    return;
                }
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (!bluetoothGatt.writeDescriptor(descriptor)) {
                    next();
                }
            }
        });
    }

    public void writeCharacteristic(final BluetoothGattCharacteristic characteristic, final byte[] value, final WriteListener listener) {
        enqueue(new Runnable() {
            @Override
            public void run() {
                writeListener = listener;
                // The value is set when the operation runs, not when it is queued, so several
                // queued writes to the same characteristic each send their own bytes.
                characteristic.setValue(value);
                if (bluetoothGatt == null || !bluetoothGatt.writeCharacteristic(characteristic)) {
                    written(false);
                }
            }
        });
    }

    /**
     * Common end of a write: the result is reported on the main thread, then the next operation
     * starts.
     */
    private void written(final boolean success) {
        final WriteListener listener = writeListener;
        writeListener = null;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onWritten(success);
                }
            });
        }
        next();
    }

    private void enqueue(Runnable operation) {
        synchronized (operations) {
            // While not busy the list is empty, so poll() returns the operation just added;
            // posting happens outside the lock.
            operations.add(operation);
            if (busy) {
                return;
            }
            busy = true;
            operation = operations.poll();
        }
        mainHandler.post(operation);
    }

    //上一个操作已完成
    private void next() {
        Runnable operation;
        synchronized (operations) {
            operation = operations.poll();
            // busy stays true only if another operation was waiting. An empty queue lets the next
            // enqueue start immediately.
            busy = operation != null;
        }
        if (operation != null) {
            mainHandler.post(operation);
        }
    }

    private void dataAvailable(UUID uuid, byte[] value) {
        Intent intent = new Intent(ACTION_DATA_AVAILABLE);
        intent.putExtra(EXTRA_UUID, uuid.toString());
        intent.putExtra(EXTRA_DATA, value);
        broadcast(intent);
    }

    private void broadcast(Intent intent) {
        // setPackage limits delivery to receivers inside this app.
        sendBroadcast(intent.setPackage(getPackageName()));
    }
}
