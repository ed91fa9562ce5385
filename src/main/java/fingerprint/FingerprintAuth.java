/*
 * Wraps the Android fingerprint APIs and an AndroidKeyStore AES key so that a fingerprint scan can
 * unlock a cipher. checkFingerprintSupport should run first: it loads the keystore into the
 * keyStore field and fetches the system managers that initCipher and the authenticate methods
 * read. createKey stores the key under keyAlias. Each authenticate method prepares the cipher,
 * wraps it in a CryptoObject and hands it to a new FingerprintCallback, which runs the scan and
 * reports to the AuthCallback listener. A boolean preference records whether fingerprint login is
 * enabled; it picks encrypt or decrypt mode, and the support checks and cipher setup failures
 * clear it.
 */
package fingerprint;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.network.AuthCallback;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.StringResources;
import ir.talrivio.rmp.Util.AppPrefs;
import ir.talrivio.rmp.Util.DebugLog;
import ir.talrivio.rmp.Util.PermissionUtil;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class FingerprintAuth {
    private Context context;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private Cipher cipher;
    private FingerprintManager.CryptoObject cryptoObject;
    private FingerprintManager fingerprintManager;
    private KeyguardManager keyguardManager;
    /**
     * Holds the most recent FingerprintCallback so that cancelAuthentication can stop the scan in
     * progress; each authenticate call replaces it.
     */
    FingerprintCallback authCallback;
    /**
     * createKey generates the key under this alias, and initCipher and deleteKey look it up by it,
     * so all three must use the same value.
     */
    private final String keyAlias = "RFHKSANDR97V23";
    /**
     * Reloaded from the keystore on every initCipher call.
     */
    SecretKey secretKey;

    public FingerprintAuth(Context context) {
        this.context = context;
    }

    /**
     * Reuses one Cipher instance and re-initialises it on each call. It only ever returns true;
     * every failure ends in a FingerprintException, so the if checks in the authenticate methods
     * pass whenever no exception is thrown. It reads keyStore, so checkFingerprintSupport must
     * have loaded it first, or the call fails through the catch below.
     */
    private boolean initCipher() throws FingerprintException {
        try {
            if (cipher == null) {
                cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            }

            // AndroidKeyStore keys have no password, hence null; if no key exists under the alias,
            // getKey returns null and cipher.init then throws.
            secretKey = (SecretKey) keyStore.getKey(keyAlias, null);
            // Once fingerprint login is enabled the cipher decrypts with the stored IV
            if (isFingerprintEnabled()) {
                // CBC decryption needs the IV from the matching encryption, so it is read here as
                // Base64 (NO_PADDING flag) from preferences.
                cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(Base64.decode(AppPrefs.getString2("OI123MCXCCOkjxj@#$dsckjsaSDKZXC(AQ@#Jasdlqmwe0192372293"), Base64.NO_PADDING)));
            } else {
                // In encrypt mode the cipher creates a fresh random IV, which cipher.getIV()
                // exposes for storing.
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            }

            return true;
        } catch (Exception e) {
            // Any setup failure, such as a missing key or a bad stored IV, turns fingerprint login
            // off before reporting.
            disableFingerprint();
            throw new FingerprintException(context.getString(StringResources.fingerprintCipherError));
        }

    }

    /**
     * Because the key is generated with user authentication required, doFinal only works on a
     * cipher that a successful scan has unlocked. Unlike initCipher, a failure here leaves the
     * enabled flag unchanged.
     */
    public byte[] finalizeCipher(byte[] input, javax.crypto.Cipher _cipher) throws FingerprintException {
        try {
            return _cipher.doFinal(input);
        } catch (Exception e) {
            throw new FingerprintException(context.getString(StringResources.fingerprintCipherError));
        }

    }

    /**
     * Block mode and padding must match the "AES/CBC/PKCS7Padding" transformation in initCipher,
     * or cipher.init rejects the key.
     */
    public void createKey() throws FingerprintException {
        try {
            if (keyGenerator == null) {
                keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            }

            keyGenerator.init(new KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());

            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException e) {
            DebugLog.logError("KEY_GENERATION", e.getMessage(), e);
            throw new FingerprintException(MyApplication.applicationContext.getString(StringResources.keyGenerationFailed));
        }
    }

    /**
     * Returns normally only when every check passes. Otherwise it disables fingerprint and throws
     * a FingerprintException whose message names the first failed check, in this order: keystore
     * load, OS version, hardware, permission grant, enrolled fingerprints, secure lock screen.
     */
    public void checkFingerprintSupport(Activity activity) throws FingerprintException {
        try {

            if (!PermissionUtil.hasPermission(Manifest.permission.USE_FINGERPRINT)) {
                PermissionUtil.requestPermission(activity, Manifest.permission.USE_FINGERPRINT, 462);
            }
            // load(null) initialises the AndroidKeyStore. This happens once, and the result is
            // kept for initCipher and deleteKey.
            if (keyStore == null) {
                // Get an instance of KeyStore
                keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
            }

            // FingerprintManager exists only from API 23 (M) on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                disableFingerprint();
                throw new FingerprintException(context.getString(StringResources.fingerprintNotSupportedOsVersion));
            } else {
                if (keyguardManager == null)
                    keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                if (fingerprintManager == null)
                    fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                if (!fingerprintManager.isHardwareDetected()) {
                    disableFingerprint();
                    throw new FingerprintException(context.getString(StringResources.fingerprintHardwareNotDetected));
                } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                    disableFingerprint();
                    throw new FingerprintException(context.getString(StringResources.fingerprintPermissionNotGranted));
                } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                    disableFingerprint();
                    throw new FingerprintException(context.getString(StringResources.noFingerprintEnrolled));
                } else if (!keyguardManager.isKeyguardSecure()) {
                    disableFingerprint();
                    throw new FingerprintException(context.getString(StringResources.lockScreenNotSecure));
                }
            }
        } catch (IOException | NoSuchAlgorithmException | CertificateException | KeyStoreException e) {
            disableFingerprint();
            DebugLog.logError("FingerPrint Exception", e.getMessage(), e);
            throw new FingerprintException(context.getString(StringResources.keyStoreError));
        } catch (FingerprintException e) {
            throw e;
        } catch (Exception e) {
            disableFingerprint();
            DebugLog.logError("FingerPrint Exception", e.getMessage(), e);
            throw new FingerprintException(context.getString(StringResources.fingerprintUnexpectedError));
        }
    }

    /**
     * Reads false when the preference has never been written.
     */
    public boolean isFingerprintEnabled() {
        return AppPrefs.getBooleanOrDefault("ISKW3298CCJASM3KJATEHRANIR9CUASLK1200##$09223VSDFF", false);
    }

    /**
     * A lighter check than checkFingerprintSupport that tests only OS version, hardware and
     * enrolment, and returns false instead of throwing. It also disables fingerprint in those
     * cases. It does not load keyStore, so on its own it does not prepare initCipher.
     */
    public boolean isFingerprintAvailable(Activity activity) throws FingerprintException {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                disableFingerprint();
                return false;
            } else {
                if (keyguardManager == null)
                    keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

                if (fingerprintManager == null)
                    fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);

                if (!fingerprintManager.isHardwareDetected()) {
                    disableFingerprint();
                    return false;
                } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                    disableFingerprint();
                    return false;
                }
            }

        } catch (Exception e) {
            disableFingerprint();
            DebugLog.logError("FingerPrint Exception", e.getMessage(), e);
            throw new FingerprintException(context.getString(StringResources.fingerprintUnexpectedError));
        }
        return true;
    }

    /**
     * Needs keyStore loaded by checkFingerprintSupport; keystore errors are logged and not
     * rethrown.
     */
    public void deleteKey() {
        try {
            keyStore.deleteEntry(keyAlias);
        } catch (KeyStoreException e) {
            DebugLog.logError("", e.getMessage(), e);
        }
    }

    /**
     * Writes the same preference that isFingerprintEnabled reads, so the next initCipher switches
     * to decrypt mode.
     */
    public void enableFingerprint() {
        AppPrefs.putBoolean("ISKW3298CCJASM3KJATEHRANIR9CUASLK1200##$09223VSDFF", true);
    }

    /**
     * After this call, initCipher uses encrypt mode.
     */
    public void disableFingerprint() {
        AppPrefs.putBoolean("ISKW3298CCJASM3KJATEHRANIR9CUASLK1200##$09223VSDFF", false);
    }

    /**
     * Does nothing before the first authenticate call.
     */
    public void cancelAuthentication() {
        if (authCallback != null)
            authCallback.cancel();
    }

    /**
     * Shows progress in views the caller supplies instead of a dialog; fingerprintManager must
     * already be set by a support or availability check.
     */
    public void authenticateInline(AuthCallback listener, ImageView iconView, TextView statusText) throws FingerprintException {
        if (initCipher()) {
            cryptoObject = new FingerprintManager.CryptoObject(cipher);
            authCallback = new FingerprintCallback(context, listener);
            authCallback.authenticateInline(fingerprintManager, cryptoObject, iconView, statusText);
        }
    }

    /**
     * Same setup as authenticateInline, but the callback builds and shows its own dialog.
     */
    public void authenticateWithDialog(AuthCallback listener) throws FingerprintException {
        if (initCipher()) {
            cryptoObject = new FingerprintManager.CryptoObject(cipher);
            authCallback = new FingerprintCallback(context, listener);
            authCallback.authenticateWithDialog(fingerprintManager, cryptoObject);
        }
    }
}
