package ir.talrivio.rmp.Util;

public class SecureStore {

    /**
     * Load and return secure value from preferences
     */
    public String loadSecure(String defaultValue) {

        String value = AppPrefs.getStringOrDefault("SDOMPVEDASDKJAS8DAU8SDAHSD23DS", defaultValue);

        if (text.StringUtils.isNotEmpty(value) && (value.length() < 16 || !value.contains("******"))) {
            try {
                value = CryptoUtil.decryptAes(value, PackageHelper.getEncodedDeviceModel());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return value;
    }


    /**
     * Store data safely, writes an encrypted value in preferences
     */
    public void storeSecure( String value) {

        String secureValue = value;
        if (text.StringUtils.isNotEmpty(value))
            secureValue = CryptoUtil.encryptAes(value, PackageHelper.getEncodedDeviceModel());

        AppPrefs.putString("SDOMPVEDASDKJAS8DAU8SDAHSD23DS", secureValue);

    }


    /**
     * Writes a plain, unencrypted value in preferences
     */
    public void storeFixed(String value) {

        AppPrefs.putString("DFLFTE34RFFD786GFTPANTERFGFSFITLE", value);

    }

    /**
     * Load and return a fixed value from preferences
     */
    public String loadFixed(String defaultValue) {

        String value = AppPrefs.getStringOrDefault("DFLFTE34RFFD786GFTPANTERFGFSFITLE", defaultValue);

        return value;
    }


}
