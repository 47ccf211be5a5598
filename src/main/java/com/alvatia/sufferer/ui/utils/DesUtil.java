/*
 * Turns text into a Base64 string of its DES encryption under the fixed KEY; ECB mode uses no IV,
 * so equal input always gives equal output.
 */
package com.alvatia.sufferer.ui.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** DES (ECB, PKCS5 padding) of the UTF-8 text, as Base64 without line breaks. */
public class DesUtil {
    private static final String KEY = "sufferer";

    public static String desCrypto(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // DESKeySpec reads the first 8 key bytes and throws if there are fewer.
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
