/*
 * Runs a two-step sign-up: the user enters a mobile number, the server is asked to send a code,
 * and the user then submits that code to activate the account. The submit button and an SMS
 * receiver both lead to verifyOtp. The receiver fills in the code and presses submit for the user.
 * Confirmation and the RECEIVE_SMS permission come before the registration request, and a denied
 * permission with rationale ends the app through forceExit. verifyOtp reuses the phoneNumber saved
 * by sendRegistrationRequest, so the number step must succeed first. A verified account gets its
 * credentials saved and is handed to LoginActivity.
 */
package ir.talrivio.rmp.activity_registeration;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import ir.talrivio.rmp.ApiEndpoints;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.ResourceIdsTertiary;
import ir.talrivio.rmp.StringResources;
import ir.talrivio.rmp.Util.AppPrefs;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.ConfirmCallback;
import ir.talrivio.rmp.Util.ConnectionChecker;
import ir.talrivio.rmp.Util.CrashHandler;
import ir.talrivio.rmp.Util.CryptoUtil;
import ir.talrivio.rmp.Util.DebugLog;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.DigitConverter;
import ir.talrivio.rmp.Util.PackageHelper;
import ir.talrivio.rmp.Util.PermissionUtil;
import ir.talrivio.rmp.Util.SmsCodeReceiver;
import ir.talrivio.rmp.Util.VolleyErrorParser;
import ir.talrivio.rmp.activity_login.LoginActivity;
import ir.talrivio.rmp.dto.RegisterCheckResponse;
import ir.talrivio.rmp.dto.RegisterReq;
import ir.talrivio.rmp.dto.RequestCodeResponse;

import org.json.JSONObject;

import app.network.AuthCallback;
import app.network.AuthManager;
import app.network.RequestQueueHolder;
import ui.base.CardServiceActivity;

public class RegistrationActivity extends CardServiceActivity {
    /**
     * Volley tag for the registration request, so cancelling the progress dialog can drop that
     * request from the shared queue.
     */
    private final String requestTag = "REGREQTAG";
    /**
     * Separate tag for the code-check request, so each progress dialog cancels only its own call.
     */
    private final String checkRequestTag = "chkRegCode";
    private EditText phoneInput;
    private EditText otpInput;
    private Button submitButton;
    private String phoneNumber;

    /**
     * Null until startSmsListener runs, so the register and unregister helpers do nothing before
     * the code step begins.
     */
    private SmsCodeReceiver smsReceiver;
    private LinearLayout otpLayout;
    private LinearLayout phoneLayout;

    /**
     * True for two seconds after the first back press, and a second press in that window leaves
     * the screen.
     */
    private boolean backPressedOnce = false;
    /**
     * Counts code-check requests that ended in a network or server error, and verifyOtp exits the
     * app once this reaches 3.
     */
    private int failedAttempts = 0;

    /**
     * Unregisters any earlier receiver first so only one listener is ever attached. The callback
     * unregisters itself before filling the field, so one SMS triggers at most one automatic
     * submit.
     */
    private void startSmsListener() {
        unregisterSmsReceiver();
        smsReceiver = new SmsCodeReceiver(code -> {
            unregisterSmsReceiver();
            otpInput.setText(code);
            submitButton.performClick();
        });
        registerSmsReceiver();
    }

    /**
     * Called from the confirmation dialog's confirm button.
     */
    private void ensureSmsPermission() {
        // اگر گرفته: ادامه‌ی جریان
        if (PermissionUtil.hasPermission(Manifest.permission.RECEIVE_SMS)) {
            sendRegistrationRequest();
            return;
        }

        // گرفته نشده: در همین کلیک درخواست را اجرا کن
        requestSmsPermission();
    }

    private void forceExit() {
        CrashHandler.exitApp(this);
    }

    private void registerSmsReceiver() {

        if (smsReceiver != null) smsReceiver.register(this);
    }

    private void unregisterSmsReceiver() {
        if (smsReceiver != null) smsReceiver.unregister(this);
    }

    /**
     * Request code 120 must match the check in onRequestPermissionsResult. If the user declines
     * after seeing the rationale, forceExit closes the app.
     */
    private void requestSmsPermission() {
        PermissionUtil.requestPermissionWithRationale(
                this,
                Manifest.permission.RECEIVE_SMS,
                120,
                getString(StringResources.sms_permission_rationale),
                this::forceExit
        );
    }


    /**
     * Sets a stored flag and replaces this screen with LoginActivity, so back does not return to
     * registration.
     */
    private void goToLogin() {
        DialogHelper.dismissProgressDialog();
        AppPrefs.putBoolean("RFMSGISLKJSD932NJHHHHHHHJ23423RAP", true);
        startActivity(new Intent(RegistrationActivity.this, LoginActivity.class));
        finish();
    }

    /**
     * Clears the code field so a code left from an earlier attempt is not submitted again.
     */
    private void showOtpStep() {
        phoneLayout.setVisibility(LinearLayout.GONE);
        otpLayout.setVisibility(LinearLayout.VISIBLE);
        otpInput.setText("");
    }

    private void onSubmitOtpClick(View v) {
        verifyOtp();
    }


    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIdsSecondary.activity_registration);
        // Reset again in onResume, so the app-wide current activity points here whenever this
        // screen is in front.
        MyApplication.currentActivity = this;

        otpLayout = findViewById(ResourceIdsPrimary.otp_layout);
        phoneLayout = findViewById(ResourceIdsPrimary.phone_layout);

        // Start on the phone-number step. The code layout appears only after the server accepts
        // the number.
        phoneLayout.setVisibility(LinearLayout.VISIBLE);
        otpLayout.setVisibility(LinearLayout.GONE);

        phoneInput = findViewById(ResourceIdsPrimary.phone_input);
        otpInput = findViewById(ResourceIdsPrimary.otp_input);
        submitButton = findViewById(ResourceIdsPrimary.submit_button);
        // The single submit button always runs code verification.
        submitButton.setOnClickListener(v -> onSubmitOtpClick(v));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;

        // Re-attaches the receiver after a pause. Before startSmsListener has run, the field is
        // null and this does nothing.
        registerSmsReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterSmsReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterSmsReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIdsTertiary.registration_menu, menu);
        return true;
    }

    /**
     * Every path starts with a non-cancelable confirmation dialog, and only its confirm action
     * moves on to the permission check.
     */
    public void onSendRegistrationReqClk(View view) {
        DialogHelper.showDialogWithButtons(this, getString(StringResources.registration_dialog_title), getString(StringResources.registration_dialog_message), false, false, getString(StringResources.confirm), this::ensureSmsPermission, null, null, null, null, false);
    }

    public void sendRegistrationRequest() {
        // Digits are normalized before checking, so locale digits count the same as ASCII. For
        // example, an 11-character input starting with "09" passes, while "9123456789" (10
        // characters) or "08..." is rejected with the same toast.
        phoneNumber = DigitConverter.normalizeDigits(phoneInput.getText().toString());
        if (TextUtils.isEmpty(phoneNumber)) {
            DialogHelper.showShortToast(getString(StringResources.empty_field_error), this);
            return;
        } else {
            if (phoneNumber.length() != 11) {
                DialogHelper.showShortToast(getString(StringResources.invalid_phone_number), this);
                return;
            } else {
                String prif = phoneNumber.substring(0, 2);
                if (!prif.equals("09")) {
                    DialogHelper.showShortToast(getString(StringResources.invalid_phone_number), this);
                    return;
                }
            }
        }

        if (!ConnectionChecker.getInstance().isNetworkAvailable(this)) {
            DialogHelper.showShortToast(getString(StringResources.no_internet_connection), this);
            return;
        }
        // Cancelling the progress dialog closes it and drops the in-flight registration request by
        // tag, so its listener never runs.
        DialogHelper.showProgressDialog(this, true, getString(StringResources.please_wait), new ConfirmCallback() {
            @Override
            public void onCancel() {
                DialogHelper.dismissProgressDialog();
                RequestQueueHolder.getInstance().getRequestQueue().cancelAll(RegistrationActivity.this.requestTag);
            }
        });

        // The number is placed both in the URL template and in the body's user name.
        String url = String.format(ApiEndpoints.REGISTER_URL, phoneNumber);
        RegisterReq registerReq = new RegisterReq();
        registerReq.setUserName(phoneNumber);
        JSONObject jsonRequest = CardValidator.toJsonObject(registerReq);
        Request myReq = new JsonObjectRequest(Request.Method.POST, url, jsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DialogHelper.dismissProgressDialog();

                Gson gson = new Gson();
                RequestCodeResponse userOtpRequestResponse = gson.fromJson(response.toString(), RequestCodeResponse.class);
                String operationResult = userOtpRequestResponse.getOperationResult();
                // Any result other than "SUCCESS" just closes the progress dialog with no message
                // and stays on the phone step.
                if (operationResult.equals("SUCCESS")) {
                    showOtpStep();
                    // The permission can be revoked between the tap and the reply, so it is
                    // checked again before listening for the code.
                    if (PermissionUtil.hasPermission(Manifest.permission.RECEIVE_SMS)) {
                        startSmsListener();
                    } else {
                        requestSmsPermission();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.dismissProgressDialog();
                DialogHelper.showShortToast(RegistrationActivity.this.getString(StringResources.registration_request_error), RegistrationActivity.this);
            }
        });
        // 10-second timeout and zero retries, so a slow server surfaces as an error instead of a
        // duplicate registration.
        myReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        myReq.setTag(requestTag);
        RequestQueueHolder.getInstance().getRequestQueue().add(myReq);
    }

    /**
     * Reached by the submit button or by the SMS receiver's automatic click.
     */
    public void verifyOtp() {
        String otp = otpInput.getText().toString();
        DebugLog.logDebug("RegistrationActivity", "otp-code entered");
        if (TextUtils.isEmpty(otp)) {
            DialogHelper.showShortToast(getString(StringResources.empty_field_error), this);
            return;
        }
        if (!ConnectionChecker.getInstance().isNetworkAvailable(this)) {
            DialogHelper.showShortToast(getString(StringResources.no_internet_connection), this);
            return;
        }
        // After three failed check requests, this calls exitApp.
        if (failedAttempts >= 3) {
            CrashHandler.exitApp(this);
        }

        // The entered code travels in this object's activation-code field as the request body.
        final RegisterCheckResponse registerCheckResponse = new RegisterCheckResponse();
        registerCheckResponse.setActivationCode(otp);

        // Cancelling here drops the check request by tag.
        DialogHelper.showProgressDialog(this, true, getString(StringResources.please_wait), new ConfirmCallback() {
            @Override
            public void onCancel() {
                RequestQueueHolder.getInstance().getRequestQueue().cancelAll(RegistrationActivity.this.checkRequestTag);
            }
        });

        // Keeps the receiver attached while waiting, in case a new SMS arrives.
        registerSmsReceiver();

        String url = String.format(ApiEndpoints.VERIFY_REGISTER_URL, phoneNumber);
        JSONObject jsonRequest = CardValidator.toJsonObject(registerCheckResponse);
        Request myReq = new JsonObjectRequest(Request.Method.POST, url, jsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                final RequestCodeResponse verificationResponse = gson.fromJson(response.toString(), RequestCodeResponse.class);
                // Both a "SUCCESS" result and the activated flag are needed. A success result on a
                // non-activated account falls through to the activation-failed toast.
                if (verificationResponse.getOperationResult().equals("SUCCESS") && verificationResponse.isActivated()) {
                    // Stores the verified number and the server-issued password, AES-encrypted
                    // with the encoded device model and prefixed with a constant string, under
                    // fixed preference keys.
                    AppPrefs.putString("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR", RegistrationActivity.this.phoneNumber);
                    AppPrefs.putString("SFSDFSDFKJKJUCVVPHNSSDFERGSDFWCFPOVDFGTFCKJSDK", "XJOWNG209UTWAOESH9EDNBHBGNSJHGS" + CryptoUtil.encryptAes(verificationResponse.getPassword(), PackageHelper.getEncodedDeviceModel()));
                    final AuthManager authManager = new AuthManager();
                    // Login, then an authentication check. Success of both, or failure of login
                    // alone, ends in goToLogin. Only a failed authentication check keeps the user
                    // here with an error toast.
                    authManager.login(new AuthCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            authManager.ensureAuthenticated(new AuthCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    finishRegistration((String) data);
                                }

                                @Override
                                public void onError(Exception e, String msg) {
                                    DialogHelper.dismissProgressDialog();
                                    DialogHelper.showShortToast(RegistrationActivity.this.getString(StringResources.login_error), RegistrationActivity.this);
                                }

                                public void finishRegistration(String data) {
                                    goToLogin();
                                }
                            });
                        }

                        @Override
                        public void onError(Exception e, String msg) {
                            goToLogin();
                        }
                    });
                    return;
                }
                // Reached on any reply that is not a successful activation. The failure counter is
                // left unchanged on this path.
                DialogHelper.dismissProgressDialog();
                DialogHelper.showShortToast(RegistrationActivity.this.getString(StringResources.activation_failed), RegistrationActivity.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorParser.parseErrorBody(error);
                DialogHelper.dismissProgressDialog();
                DialogHelper.showShortToast(RegistrationActivity.this.getString(StringResources.verification_request_error), RegistrationActivity.this);
                // Only transport or HTTP errors count toward the three-attempt limit.
                failedAttempts++;
            }
        });
        myReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        myReq.setTag(checkRequestTag);
        RequestQueueHolder.getInstance().getRequestQueue().add(myReq);
    }

    /**
     * The menu's single action is consumed without doing anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIdsPrimary.menu_action) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Second press within two seconds of the first leaves normally.
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }
        // The first press also returns to the phone step, so a user on the code step can correct
        // the number.
        phoneLayout.setVisibility(LinearLayout.VISIBLE);
        otpLayout.setVisibility(LinearLayout.GONE);

        this.backPressedOnce = true;
        DialogHelper.showToast(this, getString(StringResources.press_back_again), Toast.LENGTH_LONG);
        // Clears the flag after 2000 ms, so a later single press starts the cycle again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RegistrationActivity.this.backPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 120 is the code passed in requestSmsPermission.
        if (requestCode == 120) {
            // An empty results array, as when the request is interrupted, counts as denied.
            boolean granted = grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED;
            if (granted) {
                startSmsListener();
                sendRegistrationRequest();
            } else {
                // Denial is handed to the inherited handler.
                handlePermissionResult(this, requestCode, permissions, grantResults);
            }
        }
    }
}
