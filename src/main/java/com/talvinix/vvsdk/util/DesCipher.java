/*
 * Encrypts text with a fixed DES key into upper-case hex and decrypts that hex back to text. The
 * constructor builds the SecretKey once from the key string's UTF-8 bytes. Each call creates its
 * own Cipher, so one instance can serve many calls. Encryption runs UTF-8 bytes through
 * DES/ECB/PKCS5 and then into hex, and decryption checks and parses the hex before running the
 * same steps backwards.
 */
package com.talvinix.vvsdk.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of the SDK's local files, as upper-case hex text.
 */
public class DesCipher {
    private static final String KEY = "vvSdk#17";
    private static final String ALGORITHM = "DES";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    /**
     * Indexed by a nibble value from 0 to 15.
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private final SecretKey key;

    public DesCipher() throws InvalidKeyException, NoSuchAlgorithmException {
        try {
            // DESKeySpec takes the first 8 bytes of the array. Key spec and encoding errors are
            // both rethrown as InvalidKeyException.
            key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESKeySpec(KEY.getBytes("utf-8")));
        } catch (InvalidKeySpecException e) {
            throw new InvalidKeyException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new InvalidKeyException(e);
        }
    }

    public String encryptToHex(String text) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] out = cipher.doFinal(text.getBytes(java.nio.charset.Charset.forName("utf-8")));
        // PKCS5 padding makes the output a multiple of 8 bytes, so the hex is a multiple of 16
        // characters; for example, 5 bytes of text become 8 bytes and 16 characters.
        char[] hex = new char[out.length * 2];
        for (int i = 0; i < out.length; i++) {
            // >> keeps the sign of a negative byte, so & 0xF is needed to isolate the high nibble;
            // byte 0xA7 (-89) gives 'A' and then '7'.
            hex[i * 2] = HEX[(out[i] >> 4) & 0xF];
            hex[i * 2 + 1] = HEX[out[i] & 0xF];
        }
        return new String(hex);
    }

    public String decryptFromHex(String hex) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // Surrounding whitespace is dropped. Character.digit accepts upper- and lower-case digits,
        // so lower-case input also decodes.
        String s = hex.trim();
        // Odd length and non-hex characters are both reported as IllegalBlockSizeException, the
        // same type the cipher throws for a bad block length.
        if (s.length() % 2 != 0) {
            throw new IllegalBlockSizeException("odd hex length");
        }
        byte[] in = new byte[s.length() / 2];
        for (int i = 0; i < in.length; i++) {
            int hi = Character.digit(s.charAt(i * 2), 16);
            int lo = Character.digit(s.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalBlockSizeException("not hex");
            }
            in[i] = (byte) ((hi << 4) | lo);
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Corrupted data usually fails the padding check and throws BadPaddingException instead of
        // returning text.
        return new String(cipher.doFinal(in), java.nio.charset.Charset.forName("utf-8"));
    }
}
