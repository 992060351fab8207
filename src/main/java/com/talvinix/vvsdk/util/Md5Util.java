/*
 * Computes MD5 digests as hex, in uppercase from md5Hex and md5 and in lowercase from md5Lower,
 * with a new MessageDigest for each call. The string methods return null or empty input unchanged,
 * md5Hex returns null for null or empty bytes, and it returns "" if MD5 is unavailable.
 */
package com.talvinix.vvsdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5Hex(byte[] content) {
        if (content == null || content.length == 0) {
            return null;

        } else {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(content);
                byte[] b = md.digest();
                return toHex(b).toUpperCase();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    public static String md5(String s) {
        if (s == null || s.length() == 0) return s;
        return md5Hex(s.getBytes());
    }

    public static String md5Lower(String s) {
        if (s == null || s.length() == 0) return s;
        return md5Hex(s.getBytes()).toLowerCase();
    }

    private static String toHex(byte bytes[]) {
        StringBuffer retString = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; ++i) {
            // Each byte becomes two lowercase hex digits, high nibble first, so 0x3c gives "3c",
            // which md5Hex then uppercases.
            retString.append(Character.forDigit((bytes[i] & 0xf0) >> 4, 16));
            retString.append(Character.forDigit(bytes[i] & 0x0f, 16));
        }
        return retString.toString();
    }
}
