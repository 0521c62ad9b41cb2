/*
 * Returns the lowercase hexadecimal MD5 digest of a string's UTF-8 bytes, 32 characters long, or
 * null if the platform offers no MD5 digest.
 */
package it.allianz.bonusdrive.utilities;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import timber.log.Timber;

/**
 * MD5 hasher
 */
public class Md5Hasher {

    public static String md5Hex(String message) {
        MessageDigest md = null;

        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Timber.tag("MD5").e(e, "Exception while getting digest");
            return null;
        }

        byte[] bytes = new byte[0];
        try {
            bytes = message.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Timber.tag("MD5").e(e, "Exception while getting digest");

        }
        byte[] digest = md.digest(bytes);

        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // OR-ing with 0x100 forces a three-digit hex string, and taking characters 1 and 2
            // keeps any leading zero: byte 0x0A gives "10a", then "0a".
            sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
        }
        return sb.toString();
    }

}
