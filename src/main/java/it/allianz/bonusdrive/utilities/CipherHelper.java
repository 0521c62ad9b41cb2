package it.allianz.bonusdrive.utilities;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * helper class for encryption. The key and cipher are only set up in mode NO_WRAP.
 */
public class CipherHelper {

    private static final String keyAlgorithm = new Object() {
        int value;

        public String toString() {
            byte[] buf = new byte[3];
            value = 1411097097;
            buf[0] = (byte) (value >>> 3);
            value = 290207204;
            buf[1] = (byte) (value >>> 22);
            value = -1849345800;
            buf[2] = (byte) (value >>> 12);
            return new String(buf);
        }
    }.toString();

    private static final String cipherTransformation = new Object() {
        int value;

        public String toString() {
            byte[] buf = new byte[20];
            value = -494677398;

            buf[0] = (byte) (value >>> 17);
            value = 1590336139;
            buf[1] = (byte) (value >>> 1);
            value = -1834528186;
            buf[2] = (byte) (value >>> 17);
            value = -1244450058;
            buf[3] = (byte) (value >>> 4);
            value = -2076898230;
            buf[4] = (byte) (value >>> 20);
            value = 1410372616;
            buf[5] = (byte) (value >>> 14);

            value = -670822156;
            buf[6] = (byte) (value >>> 6);
            value = -787946004;
            buf[7] = (byte) (value >>> 5);
            value = 2017788565;
            buf[8] = (byte) (value >>> 12);
            value = -1859202766;
            buf[9] = (byte) (value >>> 18);

            value = -263578792;
            buf[10] = (byte) (value >>> 11);
            value = -1194007490;
            buf[11] = (byte) (value >>> 14);
            value = -1046043262;
            buf[12] = (byte) (value >>> 13);
            value = -1522430069;
            buf[13] = (byte) (value >>> 18);

            value = -1405697157;
            buf[14] = (byte) (value >>> 9);
            value = 1187592268;
            buf[15] = (byte) (value >>> 17);
            value = 1510770956;
            buf[16] = (byte) (value >>> 13);
            value = -1689114989;
            buf[17] = (byte) (value >>> 4);

            value = -1149782679;
            buf[18] = (byte) (value >>> 19);
            value = -617010762;
            buf[19] = (byte) (value >>> 19);

            return new String(buf);
        }
    }.toString();

    private static final String charsetName = new Object() {
        int value;

        public String toString() {
            byte[] buf = new byte[5];
            value = 925553421;
            buf[0] = (byte) (value >>> 15);
            value = 356807697;
            buf[1] = (byte) (value >>> 20);
            value = -871840028;
            buf[2] = (byte) (value >>> 13);
            value = 1169696333;
            buf[3] = (byte) (value >>> 21);
            value = 117901502;
            buf[4] = (byte) (value >>> 21);
            return new String(buf);
        }
    }.toString();

    // Default Initialization Vector
    private IvParameterSpec iv = new IvParameterSpec(new byte[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00});
    private SecretKey secretKey;
    private Cipher cipher;
    private int mode;

    /**
     * create a new instance of CipherHelper for encoding.
     *
     * @param mode - the mode to operate in (can be: Base64.NO_WRAP or Base64.DEFAULT.
     * @param encryptionKey - the clear encryption key (operation fails if this is null)
     */
    public CipherHelper(int mode, String encryptionKey) throws EncryptionException {

        if (null == encryptionKey) {
            throw new IllegalArgumentException("encryption key was null");
        }

        if (Base64.NO_WRAP == mode && 32 != encryptionKey.trim().length()) {
            throw new IllegalArgumentException("encryption key cannot be empty");
        }

        try {
            byte[] rawKey = encryptionKey.getBytes(charsetName);
            this.mode = mode;

            // SecretKeySpec and Cipher are only instantiated in NO_WRAP mode
            if (Base64.NO_WRAP == mode) {
                secretKey = new SecretKeySpec(rawKey, keyAlgorithm);
                cipher = Cipher.getInstance(cipherTransformation);
            }

        } catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new EncryptionException(e);
        }
    }

    /**
     * encrypt with this cipher helper.
     *
     * @param cipherHelper - the cipher helper to use for encryption
     * @param unencryptedString - the string to encrypt
     * @return the base64 encoded encrypted string
     */
    public static String encrypt(CipherHelper cipherHelper, String unencryptedString) throws EncryptionException {
        if (cipherHelper != null && unencryptedString != null) {
            return cipherHelper.encryptToBase64(unencryptedString, Base64.NO_WRAP);
        } else {
            return null;
        }
    }

    /**
     * encrypt a string and base 64 encode the resulting encrypted string.
     *
     * @param unencryptedString the string to encrypt
     * @param androidBase64Flags - android Base64 flags (can be Base64.DEFAULT, .NO_WRAP or -1,
     * which is treated as Base64.DEFAULT)
     * @return the encrypted string
     * @throws EncryptionException if anything fails
     */
    private String encryptToBase64(String unencryptedString, int androidBase64Flags) throws EncryptionException {
        if (unencryptedString == null || unencryptedString.trim().length() == 0) {
            throw new IllegalArgumentException("unencrypted string was null or empty");
        } else if (androidBase64Flags == -1) {
            androidBase64Flags = 0;
        }

        try {
            if (Base64.NO_WRAP == mode) {
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            }

            byte[] bytes = unencryptedString.getBytes(charsetName);
            return Base64.encodeToString(cipher.doFinal(bytes), androidBase64Flags);
        } catch (Exception ex) {
            throw new EncryptionException(ex);
        }
    }

    /**
     * The type Encryption exception.
     */
    public static class EncryptionException extends Exception {

        /**
         * Instantiates a new Encryption exception.
         *
         * @param ex the ex
         */
        public EncryptionException(Throwable ex) {
            super(ex);
        }
    }
}
