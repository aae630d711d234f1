/*
 * Symmetric AES encryption and decryption of strings, building a fresh Cipher on every call; a
 * failure comes back as an empty array instead of an exception.
 */
package com.sollebex.app.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the key's UTF-8 bytes.
 */
public class AESTool {

    public static byte[] encrypt(String content, String key) {
        try {
            return cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Unlike decrypt, a failure here is printed before the empty result is returned.
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * Gives an empty array for content that this key cannot decrypt.
     */
    public static byte[] decrypt(byte[] content, String key) {
        try {
            return cipher(Cipher.DECRYPT_MODE, key).doFinal(content);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // AES accepts only 16, 24 or 32 key bytes, so any other UTF-8 length makes init throw, and
        // both callers then return an empty array.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
