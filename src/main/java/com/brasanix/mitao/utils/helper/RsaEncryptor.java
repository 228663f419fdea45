/*
 * Encrypts the UTF-8 bytes of the text in one RSA block under the given key and returns them as
 * base64. A null argument or any cipher error gives "", so callers check for "" rather than catch
 * an exception.
 */
package com.brasanix.mitao.utils.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * Encrypts a pay password with the pay service's RSA public key before it leaves the phone.
 * "RSA/ECB/NoPadding" is what Android's plain "RSA" cipher means: the same password always gives
 * the same text, which the pay service keeps and compares. Base64 without line breaks.
 */
public class RsaEncryptor {

    public static String rsaEncrypt(String data, PublicKey publicKey) {
        if (data == null || publicKey == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // A single doFinal: the bytes must fit in one block of the key's size, or the
            // exception path returns "".
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
