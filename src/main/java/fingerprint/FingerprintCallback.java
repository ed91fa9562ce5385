/*
 * Receives the platform's fingerprint authentication callbacks and shows them through an icon and
 * a status text, either in a dialog it builds or in views the caller passes in. One of the two
 * authenticate methods must run first: it sets iconView, statusText and a new CancellationSignal,
 * then calls manager.authenticate with this object as the callback. The cancelled flag is shared
 * by cancel, onAuthenticationError and onAuthenticationSucceeded, and once it is set, later errors
 * are not reported. Results reach the AuthCallback listener: onSuccess with the result after a
 * short delay, and onError with null arguments.
 */
package fingerprint;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.network.AuthCallback;
import ir.talrivio.rmp.DrawableRes;
import ir.talrivio.rmp.IdRes;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.StringResources;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.HapticHelper;
import ir.noghteh.JustifiedTextView;
import security.DialogWindowHelper;

public class FingerprintCallback extends FingerprintManager.AuthenticationCallback {
    /**
     * A new signal is created on each authenticate call; cancel() and the dialog's cancel button
     * use it.
     */
    private CancellationSignal cancellationSignal;
    /**
     * Set only in dialog mode and stays null inline, which is why the success handler checks it.
     */
    private Dialog dialog;
    private ImageView iconView;
    private TextView statusText;
    private Button button;
    private final AuthCallback listener;
    private final Context context;
    /**
     * Set by cancel, by the first reported error or by success; once true, onAuthenticationError
     * ignores everything.
     */
    private boolean cancelled;

    public FingerprintCallback(Context context, AuthCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    // Shows the message for an error code; lockouts get their own dialog
    private void handleErrorCode(int errMsgId) {
        switch (errMsgId) {
            case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
                showError(context.getString(StringResources.fingerprintErrorUnableToProcess));
                break;
            case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                showError(context.getString(StringResources.fingerprintErrorGeneral));
                break;
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT:
                // Lockouts come after too many failed attempts. They get a separate dialog, and
                // pressing OK dismisses it and calls listener.onError, so for lockouts the
                // listener hears onError both when the error arrives and when OK is pressed.
                Dialog customDialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                customDialog.setContentView(ResourceIdsSecondary.dialogLockout);
                JustifiedTextView txt = (JustifiedTextView) customDialog.findViewById(ResourceIdsPrimary.lockoutMessageText);
                String msg = context.getResources().getString(StringResources.fingerprintLockoutMessage);
                txt.setText(msg);
                // The lockout text is set at 15 sp, with 15 line spacing, bold and right-aligned
                // on a transparent background.
                txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                txt.setLineSpacing(15);
                txt.setBackgroundColor(Color.TRANSPARENT);
                txt.setAlignment(Paint.Align.RIGHT);
                txt.setTypeFace(Typeface.DEFAULT_BOLD);
                customDialog.findViewById(ResourceIdsPrimary.lockoutOkButton).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                customDialog.dismiss();
                                listener.onError(null, null);
                            }
                        });
                DialogWindowHelper.applyDialogSecurity(customDialog);
                customDialog.show();
                break;
            case FingerprintManager.FINGERPRINT_ERROR_NO_SPACE:
                showError(context.getString(StringResources.fingerprintErrorCanceled));
                break;
            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                showError(context.getString(StringResources.fingerprintErrorCanceled));
                break;
            case FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED:
                showError(context.getString(StringResources.fingerprintCanceledByUser));
                break;
            // Any other code, including vendor-specific ones, gets the general message.
            default:
                showError(context.getString(StringResources.fingerprintErrorGeneral));
                break;
        }
    }

    /**
     * After 2500 ms this restores the prompt icon, text and normal colour. new Handler() binds to
     * the calling thread's looper, which works here because authenticate is given a null handler
     * and so delivers callbacks on the main thread.
     */
    private void scheduleIconReset() {
        int delay = 2500;
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        iconView.setImageResource(DrawableRes.icFingerprint);
                        statusText.setText(StringResources.fingerprintPrompt);
                        statusText.setTextColor(context.getResources().getColor(IdRes.statusNormal));
                    }
                }, delay);
    }

    /**
     * Does not schedule a reset, so error-code messages from handleErrorCode stay on screen.
     */
    private void showError(String text) {
        iconView.setImageResource(DrawableRes.icFingerprintError);
        statusText.setText(text);
        statusText.setTextColor(context.getResources().getColor(IdRes.statusError));
        HapticHelper.vibrate(80);
    }

    /**
     * Does nothing before an authenticate call. Setting cancelled stops any error that follows
     * from being reported, and exceptions from cancel are swallowed.
     */
    public void cancel() {
        try {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
                cancelled = true;
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * If the permission is missing, only the status text changes: the dialog is never shown, no
     * scan starts and the listener is not called.
     */
    public void authenticateWithDialog(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsSecondary.dialogFingerprint);

        iconView = dialog.findViewById(ResourceIdsPrimary.fingerprintIcon);
        statusText = dialog.findViewById(ResourceIdsPrimary.fingerprintStatusText);
        button = dialog.findViewById(ResourceIdsPrimary.fingerprintCancelButton);

        statusText.setText(StringResources.fingerprintPrompt);
        statusText.setTextColor(context.getResources().getColor(IdRes.statusNormal));

        // Applies the shared typeface to every view under the dialog's decor view.
        CardValidator.applyTypefaceRecursively(CardValidator.getTypeface(), (ViewGroup) dialog.getWindow().getDecorView());

        cancellationSignal = new CancellationSignal();

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            statusText.setText(context.getString(StringResources.fingerprintPermissionRequired));
            statusText.setTextColor(context.getResources().getColor(IdRes.statusWarning));
        } else {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling makes the platform report FINGERPRINT_ERROR_CANCELED, which
                    // onAuthenticationError ignores, so the listener gets no callback on this path
                    // and the toast is the only feedback.
                    FingerprintCallback.this.cancellationSignal.cancel();
                    FingerprintCallback.this.dialog.dismiss();
                    DialogHelper.showShortToast(context.getString(StringResources.fingerprintCanceledByUser), context);
                }
            });
            // Back and outside taps cannot close the dialog, so the button or cancel() is the only
            // way to stop a scan in dialog mode.
            dialog.setCancelable(false);
            DialogWindowHelper.applyDialogSecurity(dialog);
            dialog.show();
            // Flags 0 and a null handler, so callbacks arrive on the main thread.
            manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        }
    }

    /**
     * The caller owns and places the views. With no dialog, success only updates them before
     * calling the listener.
     */
    public void authenticateInline(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject, ImageView iconView, TextView statusText) {
        this.iconView = iconView;
        this.statusText = statusText;
        cancellationSignal = new CancellationSignal();

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            statusText.setText(context.getString(StringResources.fingerprintPermissionRequired));
            statusText.setTextColor(context.getResources().getColor(IdRes.statusWarning));
        } else {
            manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Report an error only once and ignore cancellations
        if (FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED != errMsgId && FingerprintManager.FINGERPRINT_ERROR_CANCELED != errMsgId && !cancelled) {
            // Set before handling, so a second error from the same session is dropped.
            cancelled = true;
            handleErrorCode(errMsgId);
            listener.onError(null, null);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        iconView.setImageResource(DrawableRes.icFingerprintError);
        statusText.setText(StringResources.fingerprintNotRecognized);
        statusText.setTextColor(context.getResources().getColor(IdRes.statusError));
        HapticHelper.vibrate(80);
        scheduleIconReset();
    }

    /**
     * Help hints are shown with the text the platform supplies for them.
     */
    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showError(helpString.toString());
        // The hint stays up for 2.5 s, then the prompt returns, as after a failed read.
        scheduleIconReset();
    }

    @Override
    public void onAuthenticationSucceeded(final FingerprintManager.AuthenticationResult result) {
        cancelled = true;
        iconView.setImageResource(DrawableRes.icFingerprintSuccess);
        statusText.setText(StringResources.fingerprintRecognized);
        statusText.setTextColor(context.getResources().getColor(IdRes.statusSuccess));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
                // In inline mode dialog is null, so only the listener is called.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();

                }
            }
        }, 750);


    }
}
