/*
 * Computes the lowercase hex MD5 of a string with one shared MessageDigest and StringBuilder;
 * md5Hex is synchronized because both objects are reused across calls. Bytes come from getBytes
 * with the platform default charset.
 */
package com.talvinix.vvsdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Helper {
    private static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
    }

    private static StringBuilder builder = new StringBuilder();

    public static synchronized String md5Hex(String pwd) {
        digest.reset();
        digest.update(pwd.getBytes());
        byte[] bts = digest.digest();
        String myDigest = "";
        builder.setLength(0);
        for (int i = 0; i < bts.length; i++) {
            // Masking maps the byte to 0-255, and values below 16 get a leading zero, so 0x0a
            // becomes "0a" and the result is always 32 characters.
            int bt = bts[i] & 0xff;
            if (bt < 16) {
                builder.append('0');
            }
            builder.append(Integer.toHexString(bt));
        }
        myDigest = builder.toString();
        return myDigest;
    }
}
