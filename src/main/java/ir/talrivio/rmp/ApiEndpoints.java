/*
 * Builds every server URL once, when the class is first used, by reading a properties resource and
 * joining its base address with fixed paths. loadSettings runs first, withSlash then normalizes
 * the base, and each URL constant concatenates that base during class initialization, so the
 * resource is read once and later changes to it are not seen. URLs holding %s are templates for
 * String.format with one argument.
 */
package ir.talrivio.rmp;

import java.io.InputStream;
import java.util.Properties;

/**
 * Server addresses. Every URL is built on one base address, the setting server.url of the
 * resource server.properties (filled in by the build); server.pin is an extra certificate pin.
 * A "%s" in a URL is the user name (the phone number) or, for registration, the phone number.
 */
public final class ApiEndpoints {

    /**
     * Must stay declared above BASE and SERVER_PIN: static fields initialize in textual order, so
     * moving it below them would leave SETTINGS null when they read it and make class
     * initialization fail.
     */
    private static final Properties SETTINGS = loadSettings();

    /** Base address, ending with "/". */
    public static final String BASE = withSlash(SETTINGS.getProperty("server.url", ""));
    /** Base64 SHA-256 public-key pin of the configured server; empty when none is set. */
    public static final String SERVER_PIN = SETTINGS.getProperty("server.pin", "").trim();

    /**
     * When server.url is not set, withSlash turns the empty default into "/", so this becomes the
     * relative path "/oauth/token" rather than an absolute address.
     */
    public static final String LOGIN_URL = BASE + "oauth/token";
    /**
     * oauthUrl and the other same-value aliases below hold the identical string, so either name
     * can be used.
     */
    public static final String oauthUrl = LOGIN_URL;
    public static final String USER_DETAILS_URL = BASE + "api/user/details";
    public static final String userDetailsUrl = USER_DETAILS_URL;
    public static final String REGISTER_URL = BASE + "register/%s/request";
    public static final String VERIFY_REGISTER_URL = BASE + "register/%s/verify";
    /** Senders whose SMS may carry the activation code, without "+". */
    public static final String[] smsSenderNumbers = {"98300000"};

    public static final String GET_BINS = BASE + "app/bins";
    public static final String GET_LINKS = BASE + "app/links";
    public static final String APP_VERSION_URL = BASE + "app/%s/app_version";
    public static final String ADD_CARD_URL = BASE + "app/%s/card/add";
    public static final String ACCOUNT_BY_CARD_URL = BASE + "app/%s/account_by_card";
    public static final String ACCOUNT_TO_CARD_ALT_URL = BASE + "app/%s/account_to_card";
    public static final String BLOCK_CARD_URL = BASE + "app/%s/block_card";
    public static final String BLOCK_CARD_ALT_URL = BASE + "app/%s/card_status";
    public static final String BILL_PAYMENT_URL = BASE + "app/%s/bill_payment";
    public static final String TOPUP_URL = BASE + "app/%s/topup";
    public static final String CHANGE_PIN2_URL = BASE + "app/%s/change_pin2";
    public static final String SUSPEND_PIN2_URL = BASE + "app/%s/suspend_pin2";
    public static final String BALANCE_URL = BASE + "app/%s/balance";
    public static final String LAST_TRX_URL = BASE + "app/%s/last_trx";
    public static final String OTP_CARDS_URL = BASE + "app/%s/otp/cards";
    public static final String OTP_PIN_SEND_URL = BASE + "app/%s/otp/pin";
    public static final String OTP_PIN_SEND_INDIRECT_URL = BASE + "app/%s/otp/pin_indirect";
    public static final String SHABA_URL = BASE + "app/%s/shaba";
    public static final String TRANSFER = BASE + "app/%s/transfer";
    public static final String FUND_TRANSFER = TRANSFER;
    public static final String PAYEE_INFO = BASE + "app/%s/payee_info";
    public static final String PAYEE_INQUIRY = PAYEE_INFO;
    public static final String CARD_LESS_CREATE = BASE + "app/%s/cardless/create";
    public static final String pfmApiDeleteCardless = BASE + "app/%s/cardless/delete";
    public static final String BILL_INQUIRY = BASE + "app/%s/bill/inquiry";
    public static final String BILL_ADD = BASE + "app/%s/bill/add";
    public static final String BILL_EDIT = BASE + "app/%s/bill/edit";
    public static final String BILL_DELETE = BASE + "app/%s/bill/delete";
    public static final String BILL_GET_ALL = BASE + "app/%s/bill/all";
    public static final String WALLET_ACCESS = BASE + "app/%s/wallet/access";
    public static final String WALLET_BALANCE = BASE + "app/%s/wallet/balance";
    public static final String WALLET_CHARGE = BASE + "app/%s/wallet/charge";

    private ApiEndpoints() {
    }

    private static Properties loadSettings() {
        Properties properties = new Properties();
        // A relative resource name is looked up in this class's package, and try-with-resources
        // closes the stream even if load throws.
        try (InputStream in = ApiEndpoints.class.getResourceAsStream("server.properties")) {
            // A missing resource gives null, which leaves the settings empty instead of throwing,
            // so every lookup falls back to its default.
            if (in != null) {
                properties.load(in);
            }
        } catch (Exception e) {
            // Any read error is printed and swallowed so that class initialization still finishes,
            // and the defaults then apply to any key not loaded.
            e.printStackTrace();
        }
        return properties;
    }

    private static String withSlash(String url) {
        // Surrounding spaces are trimmed first, so " base " becomes "base/", and a value that
        // already ends with "/" is left as it is.
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }
}
