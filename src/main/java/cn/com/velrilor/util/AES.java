/*
 * Each call to getEncryptCipher or getDecryptCipher goes through getCipher. That method loads the
 * stored key material, or creates and saves it on first use, then builds a new Cipher in the
 * requested mode. Encryption and decryption share the same key and IV, so a file encrypted by one
 * cipher decrypts with the other for as long as "PrefAesKey" is unchanged.
 */
package cn.com.velrilor.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC ciphers for the app's private files. The key and IV are made once per install and kept
 * under "PrefAesKey", so a file written by one install cannot be read by another.
 */
public class AES {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static Cipher getEncryptCipher() {
        return getCipher(Cipher.ENCRYPT_MODE);
    }

    public static Cipher getDecryptCipher() {
        return getCipher(Cipher.DECRYPT_MODE);
    }

    /**
     * Synchronized so that two first-time calls cannot each generate key material and overwrite
     * each other's saved value.
     */
    private static synchronized Cipher getCipher(int mode) {
        String stored = SharedPrefUtil.getSharedPref("PrefAesKey", null);
        byte[] keyAndIv;
        // A missing or empty preference counts as first use, and new material is generated and
        // stored.
        if (TextUtils.isEmpty(stored)) {
            // 16 bytes of key, then 16 bytes of IV
            keyAndIv = new byte[32];
            new SecureRandom().nextBytes(keyAndIv);
            SharedPrefUtil.putSharedPref("PrefAesKey", Base64.encodeToString(keyAndIv, Base64.NO_WRAP));
        } else {
            // Decodes the saved Base64 string back into the 32 bytes written earlier.
            keyAndIv = Base64.decode(stored, Base64.NO_WRAP);
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Bytes 0 to 15 become a 128-bit AES key and bytes 16 to 31 the IV. Each call returns
            // a new Cipher, so no instance is shared between streams.
            cipher.init(mode, new SecretKeySpec(keyAndIv, 0, 16, "AES"), new IvParameterSpec(keyAndIv, 16, 16));
            return cipher;
        } catch (GeneralSecurityException e) {
            // Wraps the checked exception in an unchecked one, so callers do not handle
            // GeneralSecurityException.
            throw new IllegalStateException(e);
        }
    }
}
