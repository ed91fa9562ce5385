/*
 * Gates entry to HomeActivity behind an app password or a fingerprint, and sets both up on first
 * use. onCreate picks one of three panels (register, password login, fingerprint) based on two
 * things: whether a password hash is stored in AppPrefs, and whether fingerprint is available and
 * enabled. Every successful path ends the same way: a token built from the stored hash goes to
 * CardRepository.saveToken, the session timer is reset and HomeActivity starts. Fingerprint
 * enrollment first confirms the password in a dialog and then encrypts the derived key with the
 * authenticated cipher; later fingerprint logins decrypt it to rebuild the token. All paths share
 * failCount, and hashes made by sha1WithDevice are replaced by sha256WithDevice hashes on the
 * first successful login.
 */
package ir.talrivio.rmp.activity_login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.Util.AppPrefs;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.CrashHandler;
import ir.talrivio.rmp.Util.CryptoUtil;
import ir.talrivio.rmp.Util.DebugLog;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.SessionTimeout;
import ir.talrivio.rmp.Util.UpdateChecker;
import ir.talrivio.rmp.activity_home.HomeActivity;
import ir.noghteh.JustifiedTextView;

import app.network.AuthCallback;
import fingerprint.FingerprintAuth;
import fingerprint.FingerprintException;
import data.CardRepository;
import text.StringUtils;
import security.DialogWindowHelper;
import ui.base.CardServiceActivity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;

/**
 * Holds the views of all three panels at once and switches between them only by visibility, so
 * each switch must set every panel it cares about.
 */
public class LoginActivity extends CardServiceActivity {

    private EditText etPassword_first;
    private EditText etPassword_second;
    private EditText etPassword;
    private TextView tv_version;
    private TextView tv_touch_id;
    private TextView tv_fingerprint_toggle;
    private ImageView iv_fingerprint;
    private TextView tv_fingerprint;
    private ImageView img_fingerPrint;
    private Button btn_first;
    private Button btn_login;
    private final boolean alreadyRunMe = false;
    /**
     * Counts wrong attempts from the password button, the enrollment dialog and fingerprint errors
     * together; nothing here resets it, so failures on different paths add up toward each path's
     * own limit.
     */
    private int failCount = 0;
    /**
     * Stored hash confirmed by the enrollment dialog; onSuccess encrypts its derived key on the
     * first fingerprint success. It stays null until the dialog matches a hash.
     */
    private String password;
    private FingerprintAuth fp;
    private AuthCallback authCallback;
    /**
     * Set only when the dialog replaces a sha1WithDevice hash; onSuccess then uses this newer hash
     * instead of password.
     */
    private String encryptedPassword;
    /**
     * True only when fp reports fingerprint both available and enabled; the panel choice in
     * onCreate depends on it.
     */
    private boolean FP_supported = false;
    private TextView tv_password_login;
    private LinearLayout ll_password_prompt;
    private LinearLayout ly_fp_prompt;
    private LinearLayout ly_choose_password;
    private LinearLayout ly_first;
    private LinearLayout ly_fp;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activity_login);

        // Set again in onResume, so it points here whenever this screen returns to the front.
        MyApplication.currentActivity = LoginActivity.this;

        iv_fingerprint = (ImageView) this.findViewById(ResourceIdsPrimary.iv_fingerprint);
        tv_version = (TextView) this.findViewById(ResourceIdsPrimary.tv_version);
        tv_touch_id = (TextView) this.findViewById(ResourceIdsPrimary.tv_touch_id);
        tv_fingerprint_toggle = (TextView) this.findViewById(ResourceIdsPrimary.tv_fingerprint_toggle);
        etPassword_first = (EditText) this.findViewById(ResourceIdsPrimary.et_password_first);
        etPassword_second = (EditText) this.findViewById(ResourceIdsPrimary.et_password_second);
        etPassword = (EditText) this.findViewById(ResourceIdsPrimary.et_password);
        btn_first = (Button) this.findViewById(ResourceIdsPrimary.btn_first);
        btn_login = (Button) this.findViewById(ResourceIdsPrimary.btn_login);
        tv_password_login = (TextView) this.findViewById(ResourceIdsPrimary.tv_password_login);
        tv_fingerprint = (TextView) this.findViewById(ResourceIdsPrimary.tv_fingerprint);
        img_fingerPrint = (ImageView) this.findViewById(ResourceIdsPrimary.img_fingerprint);
        ll_password_prompt = (LinearLayout) this.findViewById(ResourceIdsPrimary.ll_password_prompt);
        ly_fp_prompt = (LinearLayout) this.findViewById(ResourceIdsPrimary.ly_fp_prompt);
        try {
            String version = MyApplication.getAppVersionName(LoginActivity.this);
            tv_version.setText(getString(ResourceIds.version_label) + "  " + version);
        } catch (PackageManager.NameNotFoundException e) {
            // version label stays empty
        }
        ly_choose_password = (LinearLayout) this.findViewById(ResourceIdsPrimary.ly_choose_password);
        ly_first = (LinearLayout) this.findViewById(ResourceIdsPrimary.ly_first);
        ly_fp = (LinearLayout) this.findViewById(ResourceIdsPrimary.ly_fp);

        // fp must exist on every API level, because the panel choice below calls
        // fp.isFingerprintEnabled outside the API check.
        fp = new FingerprintAuth(this);
        // FingerprintManager exists only from API 23 (M); below that the else branch hides every
        // fingerprint view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // When fp reports fingerprint unavailable, the fingerprint panel and its shortcut
                // icon and label are hidden.
                if (!fp.isFingerprintAvailable(LoginActivity.this)) {
                    ly_fp.setVisibility(View.GONE);
                    img_fingerPrint.setVisibility(View.GONE);
                    tv_fingerprint.setVisibility(View.GONE);
                }

                if (fp.isFingerprintAvailable(LoginActivity.this) && fp.isFingerprintEnabled()) {
                    FP_supported = true;
                } else { // user has disabled FP from app
                    iv_fingerprint.setVisibility(View.GONE);
                    tv_touch_id.setVisibility(View.GONE);
                    tv_fingerprint_toggle.setVisibility(View.GONE);
                    FP_supported = false;
                }

                // Receives the result of both inline and dialog authentication; onSuccess turns it
                // into a token and opens HomeActivity.
                authCallback = new AuthCallback() {

                    @Override
                    public void onSuccess(Object context) {
                        try {
                            // A non-empty encryptedPassword means the dialog just migrated an old
                            // hash, so the newer hash is the one protected by the cipher.
                            if (!TextUtils.isEmpty(LoginActivity.this.encryptedPassword)) {
                                password = encryptedPassword;
                            }

                            String password2;

                            // On the first success after enrollment, the callback's cipher
                            // encrypts the key bytes for later logins, and the token is computed
                            // directly from password.
                            if (!fp.isFingerprintEnabled()){ // first startup
                                storeFingerprintCipher(((FingerprintManager.AuthenticationResult) context), password);
                                password2 = LoginActivity.encodeKeyBase64(password);
                                fp.enableFingerprint();
                            }else {

                                // storeFingerprintCipher encrypted getKeyBytes(password), the same
                                // bytes encodeKeyBase64 encodes with NO_PADDING. This branch
                                // decodes that ciphertext and Base64-encodes, with the same flag,
                                // whatever finalizeCipher returns for it.
                                byte[] arr = Base64.decode(AppPrefs.getStringOrDefault("K12FOR86KDSD2MOTOLAINNTHE298361POWERNORTHKORTEGSHAIUSTSA", null), Base64.NO_PADDING);

                                password2 = null;
                                try {
                                    password2 = Base64.encodeToString(fp.finalizeCipher(arr, ((FingerprintManager.AuthenticationResult) context).getCryptoObject().getCipher()), Base64.NO_PADDING);
                                } catch (FingerprintException e1) {
                                    // Rethrown into the outer catch, which shows
                                    // error_fingerprint_login and keeps this screen open.
                                    throw e1;
                                }
                            }

                            CardValidator.hideSoftKeyboard(LoginActivity.this);

                            storeToken(password2);

                            SessionTimeout.resetLastCheckTime();

                            LoginActivity.this.finish();
                            Intent openMainActivity = new Intent(LoginActivity.this, HomeActivity.class);
                            startActivity(openMainActivity);
                        } catch (Exception e) {
                            // This also catches the IllegalStateException from
                            // storeFingerprintCipher, so a failed enrollment leaves the user on
                            // the login screen with a toast.
                            DialogHelper.showToast(LoginActivity.this, getString(ResourceIds.error_fingerprint_login), Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onError(Exception ex, String methodName) {
                        // Fingerprint errors share the counter with password attempts. For
                        // example, three wrong passwords set failCount to 3, so the next
                        // fingerprint error makes it 4 and calls CrashHandler.exitApp.
                        failCount++;
                        if (failCount >= 4) {
                            CrashHandler.exitApp(LoginActivity.this);
                        }
                    }
                };
                // Once fingerprint is enabled, the shortcut icon and label are shown even if the
                // availability check above hid them.
                if (fp.isFingerprintEnabled()) {
                    img_fingerPrint.setVisibility(View.VISIBLE);
                    tv_fingerprint.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                // fingerprint setup failed, password login stays available
            }
        } else {
            // Below API 23, only password login is offered.
            img_fingerPrint.setVisibility(View.GONE);
            tv_fingerprint.setVisibility(View.GONE);
            ly_fp.setVisibility(View.GONE);
        }

        // A non-empty stored hash means a password was registered before; without one, only the
        // register panel is shown.
        if (!TextUtils.isEmpty(AppPrefs.getString2("LSDGNFHPSW"))) {

            // password already set, show normal login screen
            if(fp.isFingerprintEnabled() && FP_supported) { // password and FP already set
                // Fingerprint authentication starts right away through next6, while
                // ll_password_prompt lets the user switch to password entry.
                ly_first.setVisibility(View.GONE);
                ly_choose_password.setVisibility(View.GONE);
                ly_fp.setVisibility(View.VISIBLE);

                next6(this);
                ll_password_prompt.setVisibility(View.VISIBLE);
                ly_fp_prompt.setVisibility(View.GONE);
            }else if(!fp.isFingerprintEnabled() && FP_supported) {

                // password already set, user not enable FP yet
                ll_password_prompt.setVisibility(View.GONE);
                // ly_fp_prompt is the prompt shown when fingerprint can be supported but has not
                // been enabled yet.
                ly_fp_prompt.setVisibility(View.VISIBLE);

                ly_first.setVisibility(View.GONE);
                ly_choose_password.setVisibility(View.VISIBLE);
                ly_fp.setVisibility(View.GONE);

            }else { // FP not available at all
                // Password-only login.
                ly_first.setVisibility(View.GONE);
                ly_choose_password.setVisibility(View.VISIBLE);
                ly_fp.setVisibility(View.GONE);
            }
        } else {
            // password not already set, show register screen
            ly_first.setVisibility(View.VISIBLE);
            ly_choose_password.setVisibility(View.GONE);
            ly_fp.setVisibility(View.GONE);
        }

        // Shows the fingerprint panel and starts authentication; the same steps as
        // onClkSwitchToFinger.
        tv_fingerprint_toggle.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // switch to the fingerprint view
                ly_first.setVisibility(View.GONE);
                ly_choose_password.setVisibility(View.GONE);
                ly_fp.setVisibility(View.VISIBLE);
                iv_fingerprint.setVisibility(View.VISIBLE);
                next6(LoginActivity.this);

                // Returning false leaves the touch unconsumed, so the view's normal handling still
                // runs.
                return false;
            }
        });

        // Switching back to password entry cancels any pending fingerprint authentication so the
        // sensor stops listening.
        tv_password_login.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ly_first.setVisibility(View.GONE);
                ly_choose_password.setVisibility(View.VISIBLE);
                ly_fp.setVisibility(View.GONE);
                iv_fingerprint.setVisibility(View.GONE);
                // A null check only; fp is assigned in onCreate before this listener is set.
                if (fp != null)
                    fp.cancelAuthentication();
                return false;
            }
        });

        // The label and the icon below both start fingerprint login through next6.
        tv_fingerprint.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                next6(LoginActivity.this);
                return false;
            }
        });

        img_fingerPrint.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                next6(LoginActivity.this);
                return false;
            }
        });

        // Registers the first password. Both fields must be filled, at least 8 characters long and
        // equal; for example, "abc123" twice is rejected with error_password_too_short.
        btn_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(etPassword_first.getText()) || TextUtils.isEmpty(etPassword_second.getText())){
                    CardValidator.showToast(getString(ResourceIds.error_password_required));
                    return;
                }
                // Length is checked before equality, so two different short entries get the
                // too-short message rather than the mismatch message.
                if (etPassword_first.getText().length() >= 8 && etPassword_second.getText().length() >= 8) {
                    if (etPassword_first.getText().toString().equals(etPassword_second.getText().toString())) {
                        // Marks this login as the first one, as opposed to btn_login, which clears
                        // the flag.
                        MyApplication.firstLogin = true;
                        try {
                            next9(etPassword_first.getText().toString());
                        } catch (UnsupportedEncodingException e) {
                            DialogHelper.showShortToast(MyApplication.applicationContext.getString(ResourceIds.error_general),LoginActivity.this);
                            DebugLog.logError(e.getLocalizedMessage(), e.getMessage(), e);
                        }
                        // The typed password is cleared from the field once next9 has run.
                        etPassword_first.setText("");
                        etPassword_first = null;
                    } else {
                        CardValidator.showToast(getString(ResourceIds.error_passwords_not_equal));
                    }
                } else {
                    CardValidator.showToast(getString(ResourceIds.error_password_too_short));
                }
            }
        });


        // Logs in with the typed password; an empty field is rejected before any hashing.
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(etPassword.getText())){
                    CardValidator.showToast(getString(ResourceIds.error_password_required));
                    return;
                }
                MyApplication.firstLogin = false;
                try {
                    loginWithPassword(etPassword);
                } catch (UnsupportedEncodingException e) {
                    DialogHelper.showShortToast(MyApplication.applicationContext.getString(ResourceIds.error_general),LoginActivity.this);
                    DebugLog.logError(e.getLocalizedMessage(), e.getMessage(), e);
                }
            }
        });

        // Runs after all listeners are set, whichever panel is showing.
        UpdateChecker.checkUpdateIfDue(this);
    }


    // registers the first password and opens the home screen
    private void next9(final String pass) throws UnsupportedEncodingException {
        // New passwords are hashed only with sha256WithDevice. The token is built from that hash,
        // and the hash is saved under the same pref key that loginWithPassword and the dialog
        // compare against.
        String xHash = CryptoUtil.sha256WithDevice(pass);
        storeToken(encodeKeyBase64(xHash));
        AppPrefs.putString("LSDGNFHPSW", xHash);
        CardValidator.showToast(getString(ResourceIds.password_saved));
        SessionTimeout.resetLastCheckTime();
        CardValidator.hideSoftKeyboard(this);
        Intent openMainActivity = new Intent(LoginActivity.this, HomeActivity.class);
        startActivity(openMainActivity);
        // finish after startActivity removes the login screen from the back stack.
        finish();
    }


    /**
     * Starts inline fingerprint authentication when it is enabled; otherwise opens the password
     * dialog that enrolls it. Any exception, including one from the support check, is logged and
     * its message shown as a toast.
     */
    private void next6(Context context) {
        try {
            fp.checkFingerprintSupport(this); // must be called before fp.isFingerprintEnabled()
            if (fp.isFingerprintEnabled()) {
                fp.authenticateInline(authCallback, iv_fingerprint, tv_touch_id);
            } else {
                showFingerPrintPasswordDialog(context);
            }
        } catch (Exception ex) {
            DebugLog.logError("FINGERPRINT", ex.getMessage(), ex);
            DialogHelper.showShortToast(ex.getMessage(),this);
        }
    }

    /**
     * Returns CryptoUtil.deriveAesKey of pass, with a random value kept in AppPrefs as the second
     * argument. That value is created on the first call and reused afterwards. Any failure is
     * logged and rethrown as FingerprintException carrying error_secret_key.
     */
    public static SecretKey getSecretKey(String pass) throws FingerprintException {
        try {
            // a random key is generated once and kept in the preferences
            if(TextUtils.isEmpty(AppPrefs.getStringOrDefault("SLDFI2387SKNSKD23LK0FSLOPWEJSXCMMSNBHHSVSSXCMSX7QWET6QW8OLAKCALSKCAS9DCAJSD", null))){
                // The random bytes are kept as a UTF-8 String, because AppPrefs stores strings.
                AppPrefs.putString("SLDFI2387SKNSKD23LK0FSLOPWEJSXCMMSNBHHSVSSXCMSX7QWET6QW8OLAKCALSKCAS9DCAJSD", new String(CryptoUtil.generateRandomKey(), StandardCharsets.UTF_8));
            }

            // The default second argument applies only when the preference holds no value.
            return CryptoUtil.deriveAesKey(pass, AppPrefs.getStringOrDefault("SLDFI2387SKNSKD23LK0FSLOPWEJSXCMMSNBHHSVSSXCMSX7QWET6QW8OLAKCALSKCAS9DCAJSD", "KEY_SALT_PLACEHOLDER"));
        } catch (Exception e) {
            DebugLog.logError("TUSLD","getSecretKey Exception...",e);
            throw new FingerprintException(MyApplication.applicationContext.getString(ResourceIds.error_secret_key));
        }
    }

    /**
     * Turns the derived key's raw bytes into a String through UTF-8. On any failure it returns
     * pass unchanged, so callers always get a non-exceptional result.
     */
    public static String getEncodedKeyString(String pass) {
        try {
            final Key key = getSecretKey(pass);
            return new String(key.getEncoded(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            DebugLog.logError("TUSLD","",e);
            return pass;
        }
    }

    /**
     * Token form of a hash: Base64 without padding of getEncodedKeyString's UTF-8 bytes. next9,
     * loginWithPassword, the dialog, onSuccess and verifyAndSavePassword all build tokens through
     * it.
     */
    public static String encodeKeyBase64(String pass) {
        return Base64.encodeToString(getEncodedKeyString(pass).getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING);
    }

    /**
     * Gives the bytes that encodeKeyBase64 encodes; storeFingerprintCipher encrypts them.
     */
    public static byte[] getKeyBytes(String pass) throws UnsupportedEncodingException {
        return getEncodedKeyString(pass).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Every login path saves its token through this method before HomeActivity starts.
     */
    private void storeToken(final String payload) throws UnsupportedEncodingException {
        CardRepository.saveToken(getApplicationContext(), payload);
    }

    /**
     * Moves the saved token from old hash p1 to new hash p2. The new hash is written to prefs only
     * when CardRepository.replaceToken reports success. Equal tokens give
     * error_password_unchanged, and any Throwable gives a toast without rethrowing, so callers
     * continue their login either way.
     */
    private void verifyAndSavePassword(final String p1, final String p2){
        try {
            String p1T = encodeKeyBase64(p1);
            String p2T = encodeKeyBase64(p2);

            if(!StringUtils.sameText(p1T, p2T)){

                if(CardRepository.replaceToken(p1T, p2T)){
                    AppPrefs.putString("LSDGNFHPSW",p2);
                }else{
                    DialogHelper.showShortToast(getString(ResourceIds.error_password_change_failed),this);
                }
            }else {
                DialogHelper.showShortToast(getString(ResourceIds.error_password_unchanged),this);
            }
        } catch (Throwable e) {
            DialogHelper.showShortToast(getString(ResourceIds.error_general),this);
        }
    }

    @Override
    protected void onPause() {
        // The content is hidden while the screen is paused; onResume shows it again.
        findViewById(ResourceIdsPrimary.ly_content).setVisibility(View.INVISIBLE);
        super.onPause();
        // Stops a pending fingerprint authentication when the screen leaves the foreground.
        if (fp != null)
            fp.cancelAuthentication();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows again what onPause hid.
        findViewById(ResourceIdsPrimary.ly_content).setVisibility(View.VISIBLE);
        MyApplication.currentActivity = LoginActivity.this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Closes any soft keyboard each time the screen becomes visible.
        CardValidator.hideSoftKeyboard(this);
    }

    /**
     * Public with a View parameter, matching the signature of a layout click handler; it runs the
     * same panel switch as tv_fingerprint_toggle.
     */
    public void onClkSwitchToFinger(View v) {
        ly_first.setVisibility(View.GONE);
        ly_choose_password.setVisibility(View.GONE);
        iv_fingerprint.setVisibility(View.VISIBLE);
        ly_fp.setVisibility(View.VISIBLE);
        next6(LoginActivity.this);
    }

    // asks for the password before fingerprint login is enabled
    private void showFingerPrintPasswordDialog(final Context context){
        // Confirms the registered password before fingerprint is enabled. On a match, it recreates
        // the fingerprint key and opens the system fingerprint dialog, whose success reaches
        // authCallback.onSuccess.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsSecondary.dialog_fingerprint_password);

        JustifiedTextView tv_desc = (JustifiedTextView) dialog.findViewById(ResourceIdsPrimary.tv_fp_dialog_desc);
        tv_desc.setText(getResources().getString(ResourceIds.fingerprint_dialog_description));
        tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv_desc.setLineSpacing(15);
        tv_desc.setBackgroundColor(Color.TRANSPARENT);
        tv_desc.setAlignment(Paint.Align.RIGHT);
        tv_desc.setTypeFace(Typeface.createFromAsset(getAssets(), "font/BYekan.ttf"));

        // Applies the app typeface to every view in the dialog; the description view gets its own
        // font above.
        CardValidator.applyTypefaceRecursively(CardValidator.getTypeface(), (ViewGroup) dialog.getWindow().getDecorView());

        final EditText etPassword = (EditText) dialog.findViewById(ResourceIdsPrimary.et_fp_dialog_password);

        Button btnOk = (Button) dialog.findViewById(ResourceIdsPrimary.btn_fp_dialog_ok);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CardValidator.hideSoftKeyboard(LoginActivity.this);

                // Empty input only shows a toast and is not counted as a failure.
                if (TextUtils.isEmpty(etPassword.getText())) {
                    DialogHelper.showShortToast(getString(ResourceIds.error_password_empty), context);
                    etPassword.setText("");
                    return;
                }
                // Non-digit input is rejected with error_password_wrong, but does not count toward
                // failCount either.
                if(!TextUtils.isDigitsOnly(etPassword.getText())){
                    DialogHelper.showShortToast(getString(ResourceIds.error_password_wrong), context);
                    etPassword.setText("");
                    return;
                }
                // Cleared so a match from an earlier dialog attempt cannot carry over.
                password = null;
                // The sha1WithDevice form is tried first; the sha256WithDevice form is computed
                // only when it does not match.
                boolean sha1 = (CryptoUtil.sha1WithDevice(etPassword.getText().toString()).equals(AppPrefs.getString2("LSDGNFHPSW")));
                if(sha1){
                    password = CryptoUtil.sha1WithDevice(etPassword.getText().toString());
                }else{
                    boolean sha256 = (CryptoUtil.sha256WithDevice(etPassword.getText().toString()).equals(AppPrefs.getString2("LSDGNFHPSW")));
                    if(sha256)
                        password = CryptoUtil.sha256WithDevice(etPassword.getText().toString());
                }

                // checking matching of previous saved pass with current
                if (!StringUtils.matches(password, AppPrefs.getString2("LSDGNFHPSW")) ){
                    // Only a hash mismatch counts here. If failCount is already 2 from other
                    // paths, one wrong entry makes it 3 and calls CrashHandler.exitApp.
                    failCount++;
                    CardValidator.showToast(getString(ResourceIds.error_password_wrong));
                    if (failCount >= 3) {
                        CrashHandler.exitApp(LoginActivity.this);
                    }
                    return;
                }

                // old hash format: store token and migrate to the new hash
                if(sha1){
                    // The token for the old hash is stored first so verifyAndSavePassword can
                    // replace it with the token for the new hash. encryptedPassword keeps the new
                    // hash for onSuccess.
                    try {
                        storeToken(encodeKeyBase64(password));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    encryptedPassword = CryptoUtil.sha256WithDevice(etPassword.getText().toString());
                    verifyAndSavePassword(password, encryptedPassword);
                }

                try {
                    // The key is recreated on every enrollment, and the dialog is dismissed before
                    // the system fingerprint dialog opens.
                    fp.deleteKey();
                    fp.createKey();
                    dialog.dismiss();
                    fp.authenticateWithDialog(authCallback);
                } catch (FingerprintException e) {
                    DebugLog.logError("FingerPrint Exception",e.getMessage(),e);
                    DialogHelper.showToast(LoginActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                }
            }
        });
        // Applied before show, so the window settings are in place when the dialog appears.
        DialogWindowHelper.applyDialogSecurity(dialog);
        dialog.show();
    }

    /**
     * Saves the cipher's IV first, then encrypts getKeyBytes(key) with the authenticated cipher
     * and saves the Base64 ciphertext that onSuccess later decrypts. An empty key fails after the
     * IV is written. Every checked failure is rethrown as IllegalStateException.
     */
    public static void storeFingerprintCipher(final FingerprintManager.AuthenticationResult result, final String key) {
        try {
            AppPrefs.putString("OI123MCXCCOkjxj@#$dsckjsaSDKZXC(AQ@#Jasdlqmwe0192372293", Base64.encodeToString(result.getCryptoObject().getCipher().getIV(), Base64.NO_PADDING));
            if(TextUtils.isEmpty(key))
                throw new FingerprintException("");
            AppPrefs.putString("K12FOR86KDSD2MOTOLAINNTHE298361POWERNORTHKORTEGSHAIUSTSA", Base64.encodeToString(result.getCryptoObject().getCipher().doFinal(getKeyBytes(key)), Base64.NO_PADDING));
        } catch (IllegalBlockSizeException | BadPaddingException | FingerprintException | UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    public void loginWithPassword(final EditText et) throws UnsupportedEncodingException {

        final String pass = et.getText().toString();
        String xHash;
        // The stored hash may be in either form, so both are compared. A sha1WithDevice match is
        // recorded so it can be migrated after login.
        final boolean sha1 = (CryptoUtil.sha1WithDevice(pass).equals(AppPrefs.getString2("LSDGNFHPSW")));
        if(sha1){
            xHash = CryptoUtil.sha1WithDevice(pass);
        } else if (CryptoUtil.sha256WithDevice(pass).equals(AppPrefs.getString2("LSDGNFHPSW"))) {
            xHash = CryptoUtil.sha256WithDevice(pass);
        } else {
            xHash = "";
        }


        // The limit is checked before this attempt is counted. Four wrong tries take failCount
        // from 0 to 4, and the fifth click reaches exitApp.
        if (failCount >= 4) {
            CrashHandler.exitApp(this);
        }

        // Any input whose hash matches neither form is counted as a failure and shown
        // error_password_wrong.
        if (!xHash.equals(AppPrefs.getString2("LSDGNFHPSW"))) {
            failCount++;
            CardValidator.showToast(getString(ResourceIds.error_password_wrong));
            return;
        }

        CardValidator.hideSoftKeyboard(this);

        try {
            // The token comes from the hash that matched. For an old-form match,
            // verifyAndSavePassword then swaps it for the token of the sha256WithDevice hash.
            storeToken(encodeKeyBase64(xHash));
            if(sha1){ // old hash format, migrate to the new one
                verifyAndSavePassword(xHash, CryptoUtil.sha256WithDevice(pass));
            }
            SessionTimeout.resetLastCheckTime();
            // finish runs inside the try, but HomeActivity starts only after it, because the catch
            // returns.
            finish();
        } catch (Exception e) {
            DebugLog.logError("LoginActivity", e.toString());
            DialogHelper.showShortToast(getString(ResourceIds.error_general), this);
            return;
        }
        Intent openMainActivity = new Intent(LoginActivity.this, HomeActivity.class);
        startActivity(openMainActivity);

    }

}
