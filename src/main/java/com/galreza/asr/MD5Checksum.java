/*
 * Reads the stream to its end in 8 KB chunks and returns the MD5 digest as 32 lowercase hex
 * characters. The stream is left open.
 */
package com.galreza.asr;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 流的MD5（32位小写十六进制）
 */
public class MD5Checksum {
    public static String getMD5Checksum(InputStream input) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking gives a value from 0 to 255, so each byte prints as exactly two hex
                // digits, e.g. 10 as "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 algorithm is rethrown as an IOException, so callers handle only one
            // checked exception.
            throw new IOException(e);
        }
    }
}
