/*
 * In-memory, process-wide singleton that keeps one-time passwords per card, plus two key strings,
 * with the values encrypted using CryptoUtil.deviceKey(). Pinless and indirect passwords live in
 * separate maps keyed by the PAN after CardValidator.maskAndGroup. The store methods mask the PAN
 * and encrypt the password before putting the entry in its map. getOtpContainer looks a PAN up in
 * both maps, decrypting in place, and chooses an entry by the requested type and remaining time.
 * It copies that entry into an OtpContainer and then re-encrypts the indirect entry. The class
 * also reports whether the build is a debuggable 9.9.9 version.
 */
package ir.talrivio.rmp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.CryptoUtil;
import ir.talrivio.rmp.dto.Otp;
import ir.talrivio.rmp.dto.OtpContainer;
import ir.talrivio.rmp.dto.OtpIndirect;
import ir.talrivio.rmp.enums.OtpEnabledService;
import ir.talrivio.rmp.enums.OtpType;

import java.util.HashMap;
import java.util.Map;

import text.StringUtils;

public class OtpCache {


    /**
     * Final and true, so isAvailable always returns true.
     */
    private final boolean enabled = true;
    /**
     * Both maps are keyed by maskAndGroup(pan, 6, 11, 0, ""), the same transform used on lookup. A
     * second store under an equal key replaces the first.
     */
    private final Map<String, Otp> pinlessOtps = new HashMap<String, Otp>();
    private final Map<String, OtpIndirect> indirectOtps = new HashMap<String, OtpIndirect>();
    private String primaryKey;
    private String secondaryKey;

    /**
     * Created on the first getInstance call; its maps live as long as the process.
     */
    private static OtpCache instance;

    private OtpCache() {

    }

    public static OtpCache getInstance() {
        if (instance == null) {
            instance = new OtpCache();
        }
        return instance;
    }

    /**
     * Returns null when nothing is stored or the entry belongs to another service. Otherwise it
     * returns the stored entry after writing the decrypted password back into it, so the map then
     * holds the plain value. If decryption throws, the entry is returned unchanged.
     */
    private Otp getOtp(String pan, OtpEnabledService otpEnabledService) {

        pan = CardValidator.maskAndGroup(pan, 6, 11, 0, "");
        Otp otp = pinlessOtps.get(pan);
        String decrypt;
        if (otp != null) {
            if (otp.getOtpForService() != otpEnabledService) {
                return null;
            }
            try {
                decrypt = CryptoUtil.decryptAes(otp.getOtp(), CryptoUtil.deviceKey());
                otp.setOtp(decrypt);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return otp;
    }

    /**
     * Differs from getOtp in two ways. An entry with an empty password is returned without the
     * service check. If decryption throws, the password is set to "".
     */
    private OtpIndirect getIndirectOtp(String pan, OtpEnabledService otpEnabledService) {
        pan = CardValidator.maskAndGroup(pan, 6, 11, 0, "");
        OtpIndirect otp = indirectOtps.get(pan);
        String decrypt = "";
        if (otp != null && !StringUtils.isEmpty(otp.getOtp())) {
            if (otp.getOtpForService() != otpEnabledService) {
                return null;
            }
            try {
                decrypt = CryptoUtil.decryptAes(otp.getOtp(), CryptoUtil.deviceKey());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            otp.setOtp(decrypt);
        }
        return otp;
    }

    /**
     * Skips null entries and empty passwords. It masks the PAN and encrypts the password through
     * the passed Otp's own setters, then stores that object under the masked PAN.
     */
    public void storeOtp(Otp otp) {
        if (otp != null && !StringUtils.isEmpty(otp.getOtp())) {
            String pan = CardValidator.maskAndGroup(otp.getPan(), 6, 11, 0, "");
            String encrypt = CryptoUtil.encryptAes(otp.getOtp(), CryptoUtil.deviceKey());
            otp.setPan(pan).setOtp(encrypt);
            pinlessOtps.put(otp.getPan(), otp);
        }
    }

    /**
     * Unlike storeOtp, this stores an entry even when its password is empty, leaving it
     * unencrypted. The PAN is masked either way.
     */
    public void storeIndirectOtp(OtpIndirect otpIndirect) {
        if (otpIndirect != null) {
            if (!StringUtils.isEmpty(otpIndirect.getOtp())) {
                String encrypt = CryptoUtil.encryptAes(otpIndirect.getOtp(), CryptoUtil.deviceKey());
                otpIndirect.setOtp(encrypt);
            }
            String pan = CardValidator.maskAndGroup(otpIndirect.getPan(), 6, 11, 0, "");
            otpIndirect.setPan(pan);
            indirectOtps.put(pan, otpIndirect);
        }
    }


    /**
     * True only when versionName is exactly "9.9.9"; a failed lookup counts as false.
     */
    private boolean isTestVersion(Context context) {
        boolean isTest = false;
        try {
            isTest = MyApplication.getAppVersionName(context).equals("9.9.9");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return isTest;
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit in the application's flags.
     */
    private static boolean isAppDebuggable(Context context) {
        return ((context.getApplicationContext().getApplicationInfo().flags &
                ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    /**
     * Needs both the debuggable flag and version 9.9.9. It reads MyApplication.applicationContext,
     * which MyApplication sets in onCreate.
     */
    public boolean isDevelopmentBuild() {
        return isAppDebuggable(MyApplication.applicationContext) && isTestVersion(MyApplication.applicationContext);
    }

    public boolean isAvailable() {
        return enabled;
    }

    /**
     * Decrypts on every read and returns null if decryption throws.
     */
    public String getPrimaryKey() {
        String decrypt;
        try {
            decrypt = CryptoUtil.decryptAes(primaryKey, CryptoUtil.deviceKey());
        } catch (Throwable e) {
            e.printStackTrace();
            decrypt = null;
        }
        return decrypt;
    }

    /**
     * The field keeps only the encrypted form.
     */
    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = CryptoUtil.encryptAes(primaryKey, CryptoUtil.deviceKey());
    }

    /**
     * Same as getPrimaryKey, for the secondary key.
     */
    public String getSecondaryKey() {
        String decrypt;
        try {
            decrypt = CryptoUtil.decryptAes(secondaryKey, CryptoUtil.deviceKey());
        } catch (Throwable e) {
            e.printStackTrace();
            decrypt = null;
        }
        return decrypt;
    }

    /**
     * Same as setPrimaryKey, for the secondary key.
     */
    public void setSecondaryKey(String secondaryKey) {
        this.secondaryKey = CryptoUtil.encryptAes(secondaryKey, CryptoUtil.deviceKey());
    }


    /**
     * Pinless wins when requestedOtp is not HARIMI and its remaining time is above 0. Otherwise
     * the indirect entry is used when requestedOtp is not PINLESS and time remains. For example,
     * requesting PINLESS when only an indirect entry exists returns a fresh, unfilled container.
     */
    public OtpContainer getOtpContainer(String pan, OtpType requestedOtp, OtpEnabledService otpEnabledService) {
        OtpContainer response = new OtpContainer();
        Otp dbOtp = getOtp(pan, otpEnabledService);
        OtpIndirect dbIndirectOtp = getIndirectOtp(pan, otpEnabledService);


        if ((requestedOtp != OtpType.HARIMI) && dbOtp != null && dbOtp.getRemainTime() > 0) {
            response.setOtpType(OtpType.PINLESS);
            response.setOtp(dbOtp.getOtp());
            response.setCreationTs(dbOtp.getCreationTs());
            response.setPan(dbOtp.getPan());
            response.setRegenerate(dbOtp.getRegenerate());
            response.setValid(dbOtp.getValid());
        } else if ((requestedOtp != OtpType.PINLESS) && dbIndirectOtp != null && dbIndirectOtp.getRemainTime() > 0) {
            response.setOtpType(OtpType.HARIMI);
            response.setOtp(dbIndirectOtp.getOtp());
            response.setCreationTs(dbIndirectOtp.getCreationTs());
            response.setPan(dbIndirectOtp.getPan());
            response.setRegenerate(dbIndirectOtp.getRegenerate());
            response.setValid(dbIndirectOtp.getRegenerate());
        }
        // Undoes the in-place decryption done by getIndirectOtp, so the indirect map holds
        // ciphertext again.
        if (dbIndirectOtp != null && !StringUtils.isEmpty(dbIndirectOtp.getOtp())) {
            dbIndirectOtp.setOtp(CryptoUtil.encryptAes(dbIndirectOtp.getOtp(), CryptoUtil.deviceKey()));
        }
        return response;
    }
}
