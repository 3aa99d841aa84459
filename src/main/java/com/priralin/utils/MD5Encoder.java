/*
 * Turns a string into the 32-character lowercase hex form of its MD5 digest, which LruCacheUtils
 * uses to name cache files. The input is turned into bytes with the platform default charset.
 */
package com.priralin.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密
 */
public class MD5Encoder {
    public static String encode(String key) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            byte[] digest = instance.digest(key.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking turns the signed byte into 0..255, so byte -1 becomes 255 and prints as
                // "ff".
                int number = digest[i] & 0xff;
                String str = Integer.toHexString(number);
                // A single hex digit is zero-padded, so 0x0a gives "0a" and every byte adds
                // exactly two characters.
                if (str.length() == 1) {
                    sb.append("0" + str);
                } else {
                    sb.append(str);
                }
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Every Java platform is required to provide MD5, so this branch is not expected to
            // run.
            throw new RuntimeException("buhuifasheng");
        }
    }
}
