package com.ccavenue.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the payment gateway's unpublished AesCryptUtil: AES-128 with a key made from the
 * MD5 of the working key; the cipher text is returned as lower-case hex.
 */
public class AesCryptUtil {

    private final SecretKeySpec mKey;

    public AesCryptUtil(String workingKey) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(workingKey.getBytes(StandardCharsets.UTF_8));
            mKey = new SecretKeySpec(digest, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String plainText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, mKey);
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
