/*
 * Turns strings or bytes into lowercase hex MD5 text using one shared digest and one shared
 * builder. Both methods are synchronized because every call resets and reuses that shared state.
 */
package com.velvalix.booksdk.ui;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private static MessageDigest digest;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
    }

    private static StringBuilder hexBuilder = new StringBuilder();

    public static synchronized String md5(String str) {
        try {
            // The string is encoded with the platform default charset, and any exception gives an
            // empty string.
            return md5(str.getBytes());
        } catch (final Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static synchronized String md5(final byte[] bytes) {
        digest.reset();
        digest.update(bytes);
        byte[] hash = digest.digest();
        hexBuilder.setLength(0);
        for (byte b : hash) {
            int value = (b & 0xFF);
            // Pads values below 16 so each byte becomes two hex characters, such as 0x0a becoming
            // "0a", for 32 characters in total.
            if (value < 0x10) hexBuilder.append('0');
            hexBuilder.append(Integer.toHexString(value));
        }
        return hexBuilder.toString();
    }
}
