/*
 * Completes the single retry started by CharacteristicCheckListener. The second read's value goes
 * through bcd2Str and then to the parent's manager.shakeDevice with the parent's activity, with no
 * length check and no further retry.
 */
package com.garrivo.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

public class CharacteristicReadListener implements BluetoothLeService.BluetoothReadListener {

    public final CharacteristicCheckListener parent;

    public CharacteristicReadListener(CharacteristicCheckListener characteristicCheckListener) {
        this.parent = characteristicCheckListener;
    }

    @Override
    public void getBluetoothGattCharacteristic(BluetoothGattCharacteristic characteristic) {
        String str = BluetoothUtils.bcd2Str(characteristic.getValue());
        parent.manager.shakeDevice(parent.activity, characteristic, str);
    }
}
