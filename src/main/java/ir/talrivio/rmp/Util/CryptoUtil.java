/*
 * Wraps AES encryption and decryption, PBKDF2 key derivation, salted SHA-1 and SHA-256 hashing,
 * and random key generation. Keys are passed as Base64 strings that the AES methods decode before
 * building a key spec. deviceKey builds such a string from the device model name, which
 * sha1WithDevice and sha256WithDevice also use as their salt. Encryption failures are logged and
 * give null, while decryption and key derivation let their exceptions reach the caller.
 */
package ir.talrivio.rmp.Util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class CryptoUtil {

    /**
     * Pairs with encryptAes, since both use the provider's default transformation for "AES". The
     * decoded key must be 16, 24 or 32 bytes or init throws InvalidKeyException. The plaintext
     * bytes become a String in the platform default charset.
     */
    public synchronized static String decryptAes( String encrypted, String key ) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] decoded = Base64.decode(key, Base64.NO_WRAP);

        SecretKey sk = new SecretKeySpec(decoded, "AES");

        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, sk);

        String decrypted = new String(cipher.doFinal(Base64.decode(encrypted,Base64.DEFAULT)));
        return decrypted;
    }

    /**
     * Sixteen zero bytes, one AES block, so every encryptAesCbc call uses the same IV.
     */
    private static IvParameterSpec zeroIv() {
        byte[] iv = new byte[16];
        Arrays.fill(iv, (byte) 0x00);
        return new IvParameterSpec(iv);
    }

    /**
     * Output is Base64 without line breaks, which the DEFAULT decoding in decryptAes also accepts.
     * Any exception, for example from a key of the wrong length, is logged and null is returned,
     * so callers must check for null.
     */
    public synchronized static String encryptAes( String text, String key )
    {
        String encrypted = null;

        try
        {
            byte[] raw = Base64.decode(key, Base64.NO_WRAP);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            encrypted = Base64.encodeToString(cipher.doFinal( text.getBytes() ), Base64.NO_WRAP);

        }
        catch (Exception e) { DebugLog.logError("CryptoUtil", "encryptAes failed", e); }

        return encrypted;
    }

    /**
     * Uses CBC with PKCS5 padding and the IV from zeroIv, so the same text and key always give the
     * same output. Failures are logged and give null.
     */
    public synchronized static String encryptAesCbc(String text, String key ) {

        String encrypted = null;

        try {

            byte[] raw = Base64.decode(key, Base64.NO_WRAP);

            SecretKeySpec skeySpec = new SecretKeySpec(raw, 0, raw.length, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, zeroIv());

            encrypted = Base64.encodeToString( cipher.doFinal(text.getBytes()), Base64.NO_WRAP);

        }
        catch( Exception ex ) {
            DebugLog.logError("CryptoUtil", "encryptAesCbc failed", ex);
        }
        return encrypted;
    }


    /**
     * PBKDF2 with HMAC-SHA1, 1000 iterations and a 256-bit length yields a 32-byte AES key. The
     * salt becomes bytes in the platform default charset, so the same key comes back only when the
     * same password, salt and encoding are used.
     */
    public static SecretKey deriveAesKey( String password, String salt  ) throws NoSuchAlgorithmException, InvalidKeySpecException {

        int iterations = 1000;
        int keyLength = 256;
        SecretKeySpec key = null;

        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(), iterations, keyLength);
        SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1" );
        byte[] hash = skf.generateSecret(spec).getEncoded();
        key = new SecretKeySpec(hash, "AES");

        return key;
    }

    /**
     * Copies at most the first 24 bytes of the device name into a zero-filled 24-byte array, so
     * the Base64 text has 32 characters and decodes to a 24-byte AES-192 key that fits encryptAes
     * and decryptAes. Example: a 7-byte model fills bytes 0 to 6 and leaves 7 to 23 zero, and a
     * 30-byte name is cut at 24.
     */
    public synchronized static String deviceKey() {
        byte[] bList = new byte[24];
        byte[] bStringList = deviceName().getBytes();
        int index = 0;
        while ( index < bStringList.length && index < 24 )
        {
            bList[index] = bStringList[index];
            ++index;
        }

        String s = Base64.encodeToString(bList, Base64.NO_WRAP);
        return s;
    }

    /**
     * Falls back from the model to the brand and returns null when both are empty.
     */
    private synchronized static String deviceName() {

        String model = android.os.Build.MODEL;

        if ( TextUtils.isEmpty( model ) )
        {
            model = android.os.Build.BRAND;
            if ( TextUtils.isEmpty( model ))
            {
                model = null;
            }
        }

        return model;
    }

    public synchronized  static String sha256WithDevice(final String value) {

        return sha256Salted(value, deviceName());

    }

    public static String sha1WithDevice(final String value) {

        return sha1Salted(value, deviceName());
    }


    /**
     * Returns "" for empty data and null if the digest throws. A non-empty salt is Base64-encoded
     * and fed to the digest before the UTF-8 data, so the hash covers base64(salt) followed by the
     * data. The hash is read as a signed BigInteger, so the hex text drops leading zeros and
     * starts with "-" when the first byte's top bit is set. Compare it only with strings produced
     * here.
     */
    public static String sha1Salted(final String data, String salt ) {
        if ( TextUtils.isEmpty(data))
        {
            return "";
        }

        String algorithm = "SHA-1";
        String result = null;

        try
        {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.reset();

            if ( ! TextUtils.isEmpty(salt) )
            {
                salt = Base64.encodeToString(salt.getBytes(),Base64.NO_WRAP);
                digest.update(salt.getBytes());
            }

            byte[] hash = digest.digest(data.getBytes(StandardCharsets.UTF_8));

            BigInteger bigInt = new BigInteger(hash);
            result = bigInt.toString(16);


        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same steps as sha1Salted but with SHA-256: "" for empty data, null on failure, Base64 salt
     * first, and signed hex output.
     */
    public static String sha256Salted(final String data, String salt ) {
        if ( TextUtils.isEmpty(data))
        {
            return "";
        }

        String algorithm = "SHA-256";
        String result = null;

        try
        {

            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.reset();

            if ( ! TextUtils.isEmpty(salt) )
            {
                salt = Base64.encodeToString(salt.getBytes(),Base64.NO_WRAP);
                digest.update(salt.getBytes());
            }

            byte[] hash = digest.digest(data.getBytes(StandardCharsets.UTF_8));

            BigInteger bigInt = new BigInteger(hash);
            result = bigInt.toString(16);


        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns 32 raw bytes. The AES methods here take Base64 keys, so encode these bytes with
     * Base64 before passing them.
     */
    public static byte[] generateRandomKey() {
        SecureRandom random = new SecureRandom();
        byte secretKey[] = new byte[32];
        random.nextBytes(secretKey);
        return secretKey;

    }

}
