/*
 * Converts between byte arrays and upper-case hex text, two characters per byte.
 */
package com.garrivo.bluetooth;

public class BluetoothUtils {

    //字节转大写十六进制, 每字节两位
    public static String bcd2Str(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xF drops the sign extension, so (byte) -1 gives "FF".
            hex.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
                    .append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        }
        return hex.toString();
    }

    //十六进制转字节
    public static byte[] toBytes(String hex) {
        // An odd trailing character is ignored and a non-hex pair throws; "0AFF" gives {10, -1}.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
