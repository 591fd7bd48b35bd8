/*
 * Encrypts and decrypts the three User fields with AES-128-CBC, taking both the key and the IV
 * from the SHA-256 of this device's UUID. The same input on the same device therefore always gives
 * the same output, while values written on a device with a different UUID do not decrypt. Both
 * public methods return new User objects built from the converted fields, and each field
 * conversion rebuilds the cipher.
 */
package com.galravo.module_login.helper;

import android.text.TextUtils;
import android.util.Base64;

import com.galravo.base.CommonApplication;
import com.galravo.base.db.entity.User;
import com.galravo.base.util.StUuidFactory;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地用户信息加解密：AES/CBC，密钥与向量由本机设备标识派生。
 * 同一明文在同一台设备上得到同一密文，用户名加密后仍可作数据库主键。
 */
public final class UserEncryptionHelper {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private UserEncryptionHelper() {
    }

    /**
     * 加密用户名、密码与token，返回新的User
     */
    public static User encryptionUserInfo(User user) {
        if (user == null) {
            return null;
        }
        // Empty or null fields pass through unchanged, so a blank password stays blank.
        return new User(encrypt(user.getUsername()), encrypt(user.getPassword()), encrypt(user.getToken()));
    }

    /**
     * 解密用户名、密码与token，返回新的User
     */
    public static User decryptUserInfo(User user) {
        if (user == null) {
            return null;
        }
        return new User(decrypt(user.getUsername()), decrypt(user.getPassword()), decrypt(user.getToken()));
    }

    private static String encrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(value.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 text on one line; decrypt decodes with the same flag.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Rethrown unchecked, so callers of encryptionUserInfo need no try block.
            throw new IllegalStateException("encrypt user info failed", e);
        }
    }

    /**
     * 无法解密（非本机加密的数据）时返回null
     */
    private static String decrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(value, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Bad Base64, a different key or bad padding all end here and yield null instead of an
            // exception.
            return null;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        String device = new StUuidFactory(CommonApplication.getInstance()).getDeviceUuid().toString();
        // The 32-byte digest is split: bytes 0–15 become the AES-128 key and bytes 16–31 the IV.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(device.getBytes(StandardCharsets.UTF_8));
        SecretKeySpec key = new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES");
        IvParameterSpec iv = new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32));
        // A new Cipher is built per call, so no instance is shared between threads or modes.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key, iv);
        return cipher;
    }
}
