package com.obravan.sdk.common.utils;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The API protocol's encoding of the "data" field: DES, then Base64.
 */
public class DESUtil {
    private static final String DES_KEY = "DES_KEY_PLACEHOLDER";

    private static DESUtil _instance = null;

    public static synchronized DESUtil getInstance() {
        if (_instance == null) {
            _instance = new DESUtil();
        }
        return _instance;
    }

    /**
     * A new cipher per call, because a Cipher is not thread-safe and the singleton is shared.
     */
    private Cipher getCipher(int mode) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        // ECB with PKCS5 padding; both ends of the protocol must use the same mode, padding and
        // key.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec uses only the first 8 bytes of the key and throws when there are fewer.
        cipher.init(mode, factory.generateSecret(new DESKeySpec(DES_KEY.getBytes("UTF-8"))));
        return cipher;
    }

    /**
     * DES, then Base64; null when the text cannot be encoded.
     */
    public String getEncAndBase64String(String text) {
        try {
            // A null text throws inside and gives null.
            return Base64.getEncoder().encodeToString(getCipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64, then DES decoding; null when the text is not such an encoding.
     */
    public String getDesAndBase64String(String text) {
        try {
            return new String(getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
