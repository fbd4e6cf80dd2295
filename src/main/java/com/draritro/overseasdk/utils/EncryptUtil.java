package com.draritro.overseasdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's request/response cipher: AES-128/CBC/PKCS5Padding. The AES key is the first 16 bytes
 * of the key text (zero-padded when shorter) and the IV is the MD5 digest of the whole key text, so
 * one key text always gives the same cipher text. Cipher text travels as Base64 (NO_WRAP).
 */
public class EncryptUtil {

    /**
     * 32 lowercase hex characters.
     */
    public static String encodeByMD5(String s) {
        byte[] digest = md5(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * The characters at even indexes (0, 2, 4, ...): "abcdef" gives "ace".
     */
    public static String getEvenStr(String s) {
        return pick(s, 0);
    }

    /**
     * The characters at the even positions counted from one, i.e. odd indexes (1, 3, 5, ...):
     * "abcdef" gives "bdf".
     */
    public static String getEvenStr2(String s) {
        return pick(s, 1);
    }

    /**
     * Returns "" when plain is null or encryption fails.
     */
    public static String encrypt(String plain, String key) {
        if (plain == null) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("3KSDK", "encrypt error: " + e);
            return "";
        }
    }

    /**
     * Returns "" for a null or empty cipher text and for text that is not Base64 of this cipher
     * under this key.
     */
    public static String decrypt(String cipherText, String key) {
        if (cipherText == null || cipherText.isEmpty()) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("3KSDK", "decrypt error: " + e);
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(keyBytes, 16), "AES"),
                new IvParameterSpec(md5(keyBytes)));
        return cipher;
    }

    private static String pick(String s, int start) {
        StringBuilder builder = new StringBuilder();
        for (int i = start; i < s.length(); i += 2) {
            builder.append(s.charAt(i));
        }
        return builder.toString();
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
