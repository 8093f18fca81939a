/*
 * Encrypts UTF-8 text with DES in CBC mode, the key bytes serving as both key and IV, and returns
 * one-line Base64.
 */
package com.talbebex.jz.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES (CBC, PKCS5 padding) with the key shared with the app server, as Base64 text.
 */
public class DESHelper {
    private static final String KEY = "jz2020ok";

    public String encode(String text) throws Exception {
        // DESKeySpec reads the first 8 bytes, so KEY must give at least 8.
        byte[] key = KEY.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(key));
        // Padding rounds up to whole 8-byte blocks: 5 bytes of text become 8, then 12 Base64
        // characters.
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
