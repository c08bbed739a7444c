/*
 * AES/CBC encryption and decryption of strings, producing and consuming Base64 text. The
 * constructor sets the shared static key, so it must run before either method. getKeyBytes encodes
 * that key as UTF-8 and cuts or zero-pads it to 16 bytes. Encryption puts a random IV in front of
 * the ciphertext, and decryption reads it back from the first 16 bytes. Both methods log failures
 * and return a fixed error string instead of throwing.
 */
package com.brarifen.app.util;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encripter {
    /**
     * Static, so every instance shares the key set by the most recent constructor call.
     */
    private static String key = "";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String AES = "AES";
    private static final String ENCODING = "UTF-8";


    public Encripter(Context context){
        key = "YOUR_AES_KEY_16B";

    }

    public String doEncryptedAES(String plainText) {
        // Returned when any cipher step throws after the key and text bytes are ready.
        String encrypted = "error_encrypted";

        byte[] textBytes;
        byte[] keyBytes;
        try {
            textBytes = plainText.getBytes(ENCODING);
            keyBytes = getKeyBytes(key);
        } catch (NullPointerException | UnsupportedEncodingException e) {
            // A null plainText arrives here as a NullPointerException from getBytes.
            Log.e("aidisaApp", e.getMessage(), e);
            return "error_encrypted";
        }

        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, AES);
        // 16 random bytes match the AES block size that CBC needs for its IV.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
            byte[] encByte = cipher.doFinal(textBytes);
            // The IV, fresh for each call, leads the ciphertext; doDecryptedAES takes it from there.
            byte[] ivAndEncByte = Arrays.copyOf(iv, iv.length + encByte.length);
            System.arraycopy(encByte, 0, ivAndEncByte, iv.length, encByte.length);
            // Base64.DEFAULT breaks lines and ends with a newline, and decoding with the same flag
            // accepts them.
            encrypted = new String(Base64.encode(ivAndEncByte, Base64.DEFAULT));
            Log.d("aidisaApp","Encrypted: " + encrypted);
        } catch (Exception e) {
            Log.e("aidisaApp", e.getMessage(), e);
        }
        return encrypted;
    }

    public String doDecryptedAES(String encryText){
        String decrypted="error_decrypted";

        Log.d("aidisaApp","Dencrypt: " + encryText);
        byte[] textBytes;
        byte[] keyBytes;
        try {
            // The decoded bytes are expected to be a 16-byte IV followed by ciphertext, the layout
            // doEncryptedAES writes.
            textBytes = Base64.decode(encryText.getBytes("UTF8"), Base64.DEFAULT);
            keyBytes = getKeyBytes(key);
        } catch (NullPointerException | UnsupportedEncodingException e) {
            Log.e("aidisaApp", e.getMessage(), e);
            return "error_decrypted";
        }

        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, AES);
        // Input shorter than 16 bytes gets a zero-filled IV from copyOf, and the negative length
        // then makes doFinal throw. That is caught below, so the method returns the error string.
        IvParameterSpec ivParameterSpec = new IvParameterSpec(Arrays.copyOf(textBytes, 16));
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
            byte[] decryByte = cipher.doFinal(textBytes, 16, textBytes.length - 16);
            decrypted = new String(decryByte, ENCODING);
        } catch (Exception e) {
            Log.e("aidisaApp", e.getMessage(), e);
        }

        return decrypted;
    }

    private byte[] getKeyBytes(String key) {
        // Always 16 bytes, so AES-128 is used: a longer encoded key is truncated, and a shorter
        // one ends in zero bytes.
        byte[] keyBytes = new byte[16];
        try {
            byte[] parameterKeyBytes = key.getBytes(ENCODING);
            System.arraycopy(parameterKeyBytes, 0, keyBytes, 0, Math.min(parameterKeyBytes.length, keyBytes.length));
        } catch (UnsupportedEncodingException e) {
            Log.e("aidisaApp", "[Error][AES][getKeyBytes][0]: " + e.getMessage(), e);
        }
        return keyBytes;
    }
}
