/*
 * Handles the first read of a GATT characteristic. The value is turned into a string by
 * BluetoothUtils.bcd2Str. A string of at least four characters goes straight to
 * manager.shakeDevice. Otherwise the stored characteristic is read once more through a
 * CharacteristicReadListener, which passes the second result on without checking it.
 */
package com.garrivo.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.text.TextUtils;

public class CharacteristicCheckListener implements BluetoothLeService.BluetoothReadListener {

    public final BluetoothGattCharacteristic gattCharacteristic;
    public final Activity activity;
    public final MyBluetoothManger manager;

    public CharacteristicCheckListener(MyBluetoothManger myBluetoothManger, BluetoothGattCharacteristic characteristic, Activity activity) {
        this.manager = myBluetoothManger;
        this.gattCharacteristic = characteristic;
        this.activity = activity;
    }

    @Override
    public void getBluetoothGattCharacteristic(BluetoothGattCharacteristic characteristic) {
        String str = BluetoothUtils.bcd2Str(characteristic.getValue());
        // TextUtils.isEmpty also treats null as empty, so a null result takes the retry branch, as
        // does any result of one to three characters.
        if (!TextUtils.isEmpty(str) && str.length() >= 4) {

            manager.shakeDevice(activity, characteristic, str);

        } else {

            MyBluetoothManger.getInstance().mBluetoothLeService.readCharacteristic(gattCharacteristic, new CharacteristicReadListener(this));

        }
    }
}
