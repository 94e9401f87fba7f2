package com.teldarel.iconsystem.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One persistent store shared by both login screens. Keys are kept as SHA-256 hashes and values
 * AES-encrypted, with a key derived from the package name and the device's ANDROID_ID, so that
 * neither the stored site, user nor password is kept as plain text. No AndroidKeyStore is used.
 */
public class SecurePreferences {

    private static final String FILE = "secure_prefs";

    private final SharedPreferences prefs;
    private final SecretKeySpec key;

    public SecurePreferences(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        key = new SecretKeySpec(sha256(context.getPackageName() + ":" + deviceId), "AES");
    }

    public void put(String key, String value) {
        if (value == null) {
            removeValue(key);
        } else {
            prefs.edit().putString(hashKey(key), encrypt(value)).apply();
        }
    }

    /** The value stored under key, or null when there is none. */
    public String getString(String key) {
        String stored = prefs.getString(hashKey(key), null);
        return stored == null ? null : decrypt(stored);
    }

    public void removeValue(String key) {
        prefs.edit().remove(hashKey(key)).apply();
    }

    private String hashKey(String key) {
        return Base64.encodeToString(sha256(key), Base64.NO_WRAP);
    }

    private String encrypt(String value) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] enc = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + enc.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(enc, 0, out, iv.length, enc.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Null for a value that can't be read back (for example after a device change). */
    private String decrypt(String stored) {
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
