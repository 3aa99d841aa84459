package com.priralin.utils;

import android.os.Build;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class AESUtils {

    //加密解密类型
    private static final String CBC_PKCS7_PADDING = "AES/CBC/PKCS7Padding";
    //密匙类型
    private static final String AES = "AES";
    //向量
    private static final String IV = "i3ev8len";
    private static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;

    private static final String DEFAULT_VALUE = "0";
    private static final String DEFAULT_VALUE_IOS = "\u0000";
    public static final String password = "YOUR_AES_KEY";
    private static final String SHA1PRNG = "SHA1PRNG";
    public static final int SECRET_KEY_LENGTH = 16;

    // 不足指定长度时用填充字符补齐
    private static String toMakeKey(String key, int length, String defaultValue) {
        int strLen = key.length();
        if (strLen < length) {
            StringBuilder builder = new StringBuilder();
            builder.append(key);
            for (int i = 0; i < length - strLen; i++) {
                builder.append(defaultValue);
            }
            key = builder.toString();
        }
        return key;
    }

    /**
     * 获得秘密密钥
     */
    public static SecretKeySpec getSecretKey(String secretKey, String defaultValue) {
        String key = toMakeKey(secretKey, SECRET_KEY_LENGTH, defaultValue);
        return new SecretKeySpec(key.getBytes(CHARSET_UTF8), AES);
    }

    /**
     * 获得秘密向量
     */
    public static IvParameterSpec getSecretIV(String iv, String defaultValue) {
        String ivStr = toMakeKey(iv, SECRET_KEY_LENGTH, defaultValue);
        return new IvParameterSpec(ivStr.getBytes(CHARSET_UTF8));
    }

    /**
     * base 64 decode
     *
     * @param base64Code 待解码的base 64 code
     * @return 解码后的byte[]
     * @throws Exception
     */
    public static byte[] base64Decode(String base64Code) throws Exception {
        return Base64.decode(base64Code, Base64.NO_WRAP);
    }

    /**
     * AES加密
     *
     * @param content 待加密的内容
     * @return Base64编码后的加密内容，失败返回null
     */
    public static String encrypt(String content) {
        byte[] texts = content.getBytes(CHARSET_UTF8);
        return encrypt(texts);
    }

    /**
     * AES加密
     *
     * @param texts 待加密的内容
     * @return Base64编码后的加密内容，失败返回null
     */
    public static String encrypt(byte[] texts) {
        IvParameterSpec zeroIv = getSecretIV(IV, DEFAULT_VALUE);
        SecretKeySpec skeySpec = getSecretKey(password, DEFAULT_VALUE);
        try {
            Cipher cipher = Cipher.getInstance(CBC_PKCS7_PADDING);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, zeroIv);

            byte[] encrypted = cipher.doFinal(texts);
            return base64Encode(encrypted);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | InvalidKeyException
                | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
            return null;
        }
    }

    /**
     * AES解密
     *
     * @param base64Code 待解密的内容
     * @return 解密之后的内容，失败返回null
     */
    public static String decrypt(String base64Code) {
        byte[] encrypted;
        try {
            encrypted = base64Decode(base64Code);
        } catch (Exception e) {
            return null;
        }
        IvParameterSpec zeroIv = getSecretIV(IV, DEFAULT_VALUE);
        SecretKeySpec skeySpec = getSecretKey(password, DEFAULT_VALUE);
        try {
            Cipher cipher = Cipher.getInstance(CBC_PKCS7_PADDING);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, zeroIv);// 设置为解密模式
            byte[] resultByte = cipher.doFinal(encrypted);// 执行解密操作
            return new String(resultByte, CHARSET_UTF8);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | InvalidKeyException
                | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
            return null;
        }
    }

    /**
     * base 64 encode
     *
     * @param bytes 待编码的byte[]
     * @return 编码后的base 64 code
     */
    public static String base64Encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static void handleException(Exception e) {
        e.printStackTrace();
    }

    /**
     * iOS AES加密
     *
     * @param content 待加密内容
     * @return 返回Base64转码后的加密数据，失败返回null
     */
    public static String encryptIOS(String content) {
        byte[] originContent = content.getBytes(CHARSET_UTF8);
        IvParameterSpec zeroIv = getSecretIV(IV, DEFAULT_VALUE_IOS);
        SecretKeySpec skeySpec = getSecretKey(password, DEFAULT_VALUE_IOS);
        try {
            Cipher cipher = Cipher.getInstance(CBC_PKCS7_PADDING);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, zeroIv);
            byte[] encrypted = cipher.doFinal(originContent);
            return base64Encode(encrypted);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | InvalidKeyException
                | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
            return null;
        }
    }

    /**
     * iOS AES解密
     *
     * @param base64Code 待解密内容
     * @return 解密后数据，失败返回null
     */
    public static String decryptIOS(String base64Code) {
        byte[] encrypted;
        try {
            encrypted = base64Decode(base64Code);
        } catch (Exception e) {
            return null;
        }
        IvParameterSpec zeroIv = getSecretIV(IV, DEFAULT_VALUE_IOS);
        SecretKeySpec skeySpec = getSecretKey(password, DEFAULT_VALUE_IOS);
        try {
            Cipher cipher = Cipher.getInstance(CBC_PKCS7_PADDING);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, zeroIv);// 设置为解密模式
            byte[] originBytes = cipher.doFinal(encrypted);// 执行解密操作
            return new String(originBytes, CHARSET_UTF8);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | InvalidKeyException
                | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
            return null;
        }
    }

    public static String encryptFile(String path, String targetPath) { //加密到新文件目录
        IvParameterSpec ivParameterSpec = getSecretIV(IV, DEFAULT_VALUE_IOS);
        SecretKeySpec secretKeySpec = getSecretKey(password, DEFAULT_VALUE_IOS);
        try {
            Cipher cipher = Cipher.getInstance(CBC_PKCS7_PADDING);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            FileInputStream fileInputStream = new FileInputStream(path);
            FileOutputStream fileOutputStream = new FileOutputStream(targetPath);
            CipherInputStream cipherInputStream = new CipherInputStream(fileInputStream, cipher);
            byte[] bytes = new byte[1024];
            while (true) {
                int read = cipherInputStream.read(bytes);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(bytes, 0, read);
                fileOutputStream.flush();
            }
            cipherInputStream.close();
            fileInputStream.close();
            fileOutputStream.close();
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | InvalidAlgorithmParameterException | IOException e) {
            // 失败时返回null
            return null;
        }
        return targetPath;
    }

    public static String decryptFile(String sourceFile, String targetFile) { //解密到新文件目录
        IvParameterSpec ivParameterSpec = getSecretIV(IV, DEFAULT_VALUE_IOS);
        SecretKeySpec secretKeySpec = getSecretKey(password, DEFAULT_VALUE_IOS);
        File file = new File(targetFile);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            Cipher cipher = Cipher.getInstance(CBC_PKCS7_PADDING);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            FileInputStream inputStream = new FileInputStream(sourceFile);
            FileOutputStream outputStream = new FileOutputStream(targetFile);
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
            byte[] cache = new byte[1024];
            int nRead = 0;
            while ((nRead = inputStream.read(cache)) >= 0) {
                cipherOutputStream.write(cache, 0, nRead);
            }
            cipherOutputStream.close();
            inputStream.close();
            outputStream.close();
            return targetFile;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | InvalidAlgorithmParameterException | IOException e) {
            return null;
        }
    }

    public static void decryptStream(InputStream inputStream, FileOutputStream outputStream) throws IOException { //解密流
        IvParameterSpec ivParameterSpec = getSecretIV(IV, DEFAULT_VALUE_IOS);
        SecretKeySpec secretKeySpec = getSecretKey(password, DEFAULT_VALUE_IOS);
        Cipher cipher = null;
        CipherOutputStream cipherOutputStream = null;
        try {
            cipher = Cipher.getInstance(CBC_PKCS7_PADDING);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            cipherOutputStream = new CipherOutputStream(outputStream, cipher);

            byte[] cache = new byte[1024];
            int nRead = 0;
            while ((nRead = inputStream.read(cache)) >= 0) {
                cipherOutputStream.write(cache, 0, nRead);
            }
            cipherOutputStream.close();
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | InvalidAlgorithmParameterException e) {
            // 无法初始化解密时不写出任何数据
        }

    }

}
