/*
 * Settings screen that lets the user turn fingerprint unlock on or off and change the app
 * password. Turning fingerprint on first asks for the current password in a dialog. Its SHA-256
 * device hash is compared with the stored hash, the fingerprint key is recreated, and
 * fingerprintCallback stores a cipher built from that hash once the finger is accepted. Changing
 * the password re-keys the card repository from the old encoded hash to the new one before saving
 * the new hash, and then always disables fingerprint. The hashedPassword field carries the
 * dialog's hash to the callback. The password dialog and the fingerprint callback share
 * failedAttempts.
 */
package ir.talrivio.rmp.activity_setting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.StringResources;
import ir.talrivio.rmp.Util.AppPrefs;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.CrashHandler;
import ir.talrivio.rmp.Util.CryptoUtil;
import ir.talrivio.rmp.Util.DebugLog;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.activity_login.LoginActivity;
import ir.noghteh.JustifiedTextView;

import java.io.UnsupportedEncodingException;

import app.network.AuthCallback;
import fingerprint.FingerprintAuth;
import fingerprint.FingerprintException;
import text.StringUtils;
import data.CardRepository;
import security.DialogWindowHelper;
import ui.base.CardServiceActivity;

public class SettingActivity extends CardServiceActivity {

    private Button fingerprintButton;

    /**
     * Shared by wrong passwords in the dialog (exit at 3) and fingerprint errors (exit at 4). For
     * example, two wrong passwords and then one fingerprint error give 3, which does not reach the
     * fingerprint limit, but one more wrong password does exit.
     */
    private int failedAttempts = 0;
    /**
     * Set only when the dialog's digits-only input is hashed, and read later by
     * fingerprintCallback. It holds the last hash tried, even a wrong one.
     */
    private String hashedPassword;
    private FingerprintAuth fingerprintHelper;
    /**
     * Built in onCreate only when fingerprint is available. Otherwise it stays null.
     */
    private AuthCallback fingerprintCallback;

    /**
     * Created by initListeners and assigned to the button according to whether fingerprint is
     * currently enabled.
     */
    private View.OnClickListener enableFingerprintListener;
    private View.OnClickListener removeFingerprintListener;

    /**
     * Asks for the current password before a new fingerprint key is made. Only a matching hash
     * reaches key recreation and the system fingerprint prompt.
     */
    private void showFingerprintDialog(Context context) throws FingerprintException {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        // Feature 1 is Window.FEATURE_NO_TITLE.
        dialog.requestWindowFeature(1);
        dialog.setContentView(ResourceIdsSecondary.dialog_fingerprint_password);

        JustifiedTextView tv = (JustifiedTextView) dialog.findViewById(ResourceIdsPrimary.tv_fp_dialog_desc);
        tv.setText(getResources().getString(StringResources.fingerprint_dialog_text));
        // Unit 2 is scaled pixels (TypedValue.COMPLEX_UNIT_SP). A background color of 0 is fully
        // transparent.
        tv.setTextSize(2, 15.0f);
        tv.setLineSpacing(15);
        tv.setBackgroundColor(0);
        tv.setAlignment(Paint.Align.RIGHT);
        tv.setTypeFace(Typeface.createFromAsset(getAssets(), "font/BYekan.ttf"));

        // Applies the app typeface to every view in the dialog.
        CardValidator.applyTypefaceRecursively(CardValidator.getTypeface(), (ViewGroup) dialog.getWindow().getDecorView());

        final EditText passwordInput = (EditText) dialog.findViewById(ResourceIdsPrimary.et_fp_dialog_password);

        Button okButton = (Button) dialog.findViewById(ResourceIdsPrimary.btn_fp_dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardValidator.hideSoftKeyboard(SettingActivity.this);

                if (TextUtils.isEmpty(passwordInput.getText())) {
                    DialogHelper.showShortToast(SettingActivity.this.getString(StringResources.enter_password), context);
                    passwordInput.setText("");
                } else if (!TextUtils.isDigitsOnly(passwordInput.getText())) {
                    DialogHelper.showShortToast(SettingActivity.this.getString(StringResources.wrong_password), context);
                    passwordInput.setText("");
                } else {
                    // Hashing binds the password to this device, so the value matches only the
                    // hash saved on this device under the same key.
                    hashedPassword = CryptoUtil.sha256WithDevice(passwordInput.getText().toString());
                    String storedPassword = AppPrefs.getString2("LSDGNFHPSW");
                    if (!hashedPassword.equals(storedPassword)) {
                        failedAttempts++;
                        CardValidator.showToast(SettingActivity.this.getString(StringResources.wrong_password));
                        // Checked after the increment, so the third mismatch closes the app.
                        if (failedAttempts >= 3) {
                            CrashHandler.exitApp(SettingActivity.this);
                        }
                    } else {
                        // Deleting before creating guarantees a fresh key. The dialog closes
                        // before the system prompt opens.
                        try {
                            fingerprintHelper.deleteKey();
                            fingerprintHelper.createKey();

                            dialog.dismiss();
                            fingerprintHelper.authenticateWithDialog(fingerprintCallback);
                        } catch (FingerprintException e) {
                            DebugLog.logError("FingerPrint Exception", e.getMessage(), e);
                            DialogHelper.showToast(SettingActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        }
                    }
                }
            }
        });

        DialogWindowHelper.applyDialogSecurity(dialog);
        dialog.show();
    }


    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIdsSecondary.activity_setting);
        MyApplication.currentActivity = this;
        fingerprintButton = (Button) findViewById(ResourceIdsPrimary.fingerprint_button);

        fingerprintHelper = new FingerprintAuth(this);

        // Fingerprint APIs need API 23, so older devices hide the button.
        if (Build.VERSION.SDK_INT < 23) {
            fingerprintButton.setVisibility(View.GONE);
        } else {
            try {
                // Any exception in this block, including from the support check, hides the button
                // instead of failing the screen.
                if (!fingerprintHelper.isFingerprintAvailable(this)) {
                    fingerprintButton.setVisibility(View.GONE);
                } else {
                    fingerprintHelper.checkFingerprintSupport(this);
                    initListeners();
                    // The button's label and action follow the stored enabled state, so one button
                    // switches between remove and enable.
                    if (fingerprintHelper.isFingerprintEnabled()) {
                        fingerprintButton.setText(StringResources.remove_fingerprint);
                        fingerprintButton.setOnClickListener(removeFingerprintListener);
                    } else {
                        fingerprintButton.setText(StringResources.enable_fingerprint);
                        fingerprintButton.setOnClickListener(enableFingerprintListener);
                    }

                    // Runs after the finger is accepted. With fingerprint off it saves the cipher
                    // result for the password hash and turns fingerprint on. With it on, it runs
                    // the stored encrypted bytes through the returned cipher. Either way, it then
                    // closes the screen with a saved toast.
                    fingerprintCallback = new AuthCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            try {
                                if (!fingerprintHelper.isFingerprintEnabled()) {
                                    LoginActivity.storeFingerprintCipher((FingerprintManager.AuthenticationResult) data, hashedPassword);
                                    LoginActivity.encodeKeyBase64(hashedPassword);
                                    fingerprintHelper.enableFingerprint();
                                } else {
                                    // The stored value is Base64 without padding, so decoding uses
                                    // the same flag.
                                    byte[] encryptedBytes = Base64.decode(AppPrefs.getStringOrDefault("K12FOR86KDSD2MOTOLAINNTHE298361POWERNORTHKORTEGSHAIUSTSA", null), Base64.NO_PADDING);
                                    FingerprintManager.AuthenticationResult result = (FingerprintManager.AuthenticationResult) data;
                                    try {
                                        Base64.encodeToString(fingerprintHelper.finalizeCipher(encryptedBytes, result.getCryptoObject().getCipher()), Base64.NO_PADDING);
                                    } catch (FingerprintException e) {
                                    }
                                }
                                // Closes the screen before showing the toast, so the message
                                // outlives the activity.
                                CardValidator.hideSoftKeyboard(SettingActivity.this);
                                SettingActivity.this.finish();
                                DialogHelper.showToast(SettingActivity.this, SettingActivity.this.getString(StringResources.fingerprint_saved), Toast.LENGTH_LONG);
                            } catch (Exception e2) {
                                DialogHelper.showToast(SettingActivity.this, SettingActivity.this.getString(StringResources.fingerprint_error), Toast.LENGTH_LONG);
                            }
                        }

                        @Override
                        public void onError(Exception e, String msg) {
                            // Each reported fingerprint error counts, and the fourth total failure
                            // exits.
                            failedAttempts++;
                            if (failedAttempts >= 4) {
                                CrashHandler.exitApp(SettingActivity.this);
                            }
                        }
                    };
                }
            } catch (Exception e) {
                DebugLog.logError("FNGR", e.getMessage(), e);
                fingerprintButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
    }

    /**
     * Only called once fingerprint support is confirmed, so these listeners exist only on devices
     * that show the button.
     */
    private void initListeners() {
        enableFingerprintListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showFingerprintDialog(SettingActivity.this);
                } catch (FingerprintException e) {
                    DebugLog.logError("FingerPrint Exception", e.getMessage(), e);
                    DialogHelper.showToast(SettingActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                }
            }
        };
        removeFingerprintListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.this.removeFingerprint(v);
            }
        };
    }

    /**
     * Returns true only after the repository is re-keyed and the new hash saved. Every failure
     * shows a toast and returns false, leaving stored data unchanged.
     */
    public boolean changePassword(String storedPassword, String currentPassword, String newPassword, String confirmPassword) {
        CardValidator.hideSoftKeyboard(this);

        if (TextUtils.isEmpty(currentPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            CardValidator.showToast(getString(StringResources.empty_field_error));
            return false;
        }
        // The current password is checked by rehashing it and comparing it with the stored device
        // hash.
        if (!storedPassword.equals(CryptoUtil.sha256WithDevice(currentPassword))) {
            CardValidator.showToast(getString(StringResources.wrong_password));
            return false;
        }
        // Both entries need at least 8 characters. For example, "1234567" has 7 and is rejected
        // before the match check.
        if (newPassword.length() < 8 || confirmPassword.length() < 8) {
            CardValidator.showToast(getString(StringResources.password_too_short));
            return false;
        } else if (!StringUtils.matches(newPassword, confirmPassword)) {
            CardValidator.showToast(getString(StringResources.passwords_not_match));
            return false;
        } else {
            try {
                // Both keys come from the hashed passwords through the same encoder, so equal
                // encodings mean the new password gives the same key.
                String oldEncodedPassword = LoginActivity.encodeKeyBase64(storedPassword);
                String newHashedPassword = CryptoUtil.sha256WithDevice(newPassword);
                String newEncodedPassword = LoginActivity.encodeKeyBase64(newHashedPassword);

                if (StringUtils.isSame(oldEncodedPassword, newEncodedPassword)) {
                    DialogHelper.showShortToast(getString(StringResources.new_password_same_as_old), this);
                    return false;
                }

                // The repository is re-keyed before the new hash is saved. If re-keying fails, the
                // stored hash still matches the key the data uses.
                if (!CardRepository.updateKey(oldEncodedPassword, newEncodedPassword)) {
                    DialogHelper.showShortToast(getString(StringResources.password_change_failed), this);
                    return false;
                }

                // Saved only after a successful re-key, so the next login or dialog check uses the
                // new password.
                AppPrefs.putString("LSDGNFHPSW", newHashedPassword);
            } catch (UnsupportedEncodingException e) {
                DialogHelper.showShortToast(getString(StringResources.encoding_error), this);
                return false;
            }

            // The message depends on whether fingerprint was on, but it is disabled either way,
            // because its saved cipher was built from the old hash.
            if (fingerprintHelper.isFingerprintEnabled()) {
                DialogHelper.showToast(this, getString(StringResources.password_changed_fingerprint_disabled), Toast.LENGTH_LONG);
            } else {
                DialogHelper.showToast(this, getString(StringResources.password_changed), Toast.LENGTH_LONG);
            }
            fingerprintHelper.disableFingerprint();
            return true;
        }
    }

    /**
     * Reads the three fields and the stored hash, and closes the screen only when the change
     * succeeds.
     */
    public void onClkChangePassword(View v) {
        TextView oldPassword = (TextView) findViewById(ResourceIdsPrimary.current_password_input);
        TextView newPassword = (TextView) findViewById(ResourceIdsPrimary.new_password_input);
        TextView confirmPassword = (TextView) findViewById(ResourceIdsPrimary.confirm_password_input);
        String storedPassword = AppPrefs.getString2("LSDGNFHPSW");

        if (changePassword(storedPassword, oldPassword.getText().toString(), newPassword.getText().toString(), confirmPassword.getText().toString())) {
            finish();
        }
    }

    /**
     * Disables fingerprint, deletes its key and closes the screen. Any exception is only logged,
     * and the screen stays open.
     */
    public void removeFingerprint(View v) {
        try {
            // The helper may be null here if onCreate stopped before fingerprint setup, so it is
            // created on demand.
            if (fingerprintHelper == null) {
                fingerprintHelper = new FingerprintAuth(this);
            }
            fingerprintHelper.checkFingerprintSupport(this);
            fingerprintHelper.disableFingerprint();
            fingerprintHelper.deleteKey();
            DialogHelper.showToast(this, getString(StringResources.fingerprint_removed), Toast.LENGTH_LONG);
            finish();
        } catch (Exception e) {
            DebugLog.logError("FNGR", e.getMessage(), e);
        }
    }
}
