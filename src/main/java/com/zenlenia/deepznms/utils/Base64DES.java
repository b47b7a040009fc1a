package com.zenlenia.deepznms.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5 padding) as Base64 text. The key string's UTF-8 bytes are cut or zero-padded
 * to the 8 bytes DES takes.
 */
public class Base64DES {

    /** Request bodies to the app server; the key is the command code. */
    public static String encrypt2(String plain, String key) {
        return encrypt(plain, key);
    }

    public static String encrypt(String plain, String key) {
        return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8), key));
    }

    public static String decrypt(String data, String key) {
        return new String(run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(data.trim()), key), StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, byte[] input, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES"));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
