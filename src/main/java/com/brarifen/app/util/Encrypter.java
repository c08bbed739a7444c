/*
 * Hashes text with SHA-1 and returns the 20-byte digest as 40 lowercase hexadecimal characters.
 * SHA1 encodes the text as ISO-8859-1 and digests it, then convertToHex writes each byte's high
 * nibble followed by its low nibble.
 */
package com.brarifen.app.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encrypter {
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte aByte : data) {
            // Masking after the shift drops the sign extension of negative bytes. The do-while
            // runs twice per byte, high nibble first and then the low nibble set at the end of the
            // first pass, so 0xA3 gives "a" then "3".
            int halfbyte = (aByte >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = aByte & 0x0F;
            } while(two_halfs++ <1);
        }
        return buf.toString();
    }

    public static String SHA1(String text)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1");
        byte[] sha1hash;
        // The length passed is the character count, which equals the byte count because ISO-8859-1
        // uses one byte per character.
        md.update(text.getBytes("iso-8859-1"), 0, text.length());
        sha1hash = md.digest();
        return convertToHex(sha1hash);
    }
}
