/*
 * Shows the app's dialogs and toasts: one reusable progress dialog, button and input dialogs built
 * from layout resources, and throttled toasts. The button entry points funnel into
 * showDialogWithThreeButtons and the input ones into showCustomDialog. Each wires clicks to
 * private helpers that dismiss the dialog before running the caller's callback. The progress
 * dialog and its owning activity sit in static fields shared with dismissProgressDialog. The toast
 * methods share toastEnabled to skip further toasts for a second after each call.
 */
package ir.talrivio.rmp.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import callback.Callback;
import callback.InputCallback;

import security.DialogWindowHelper;

import ir.talrivio.rmp.IdRes;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.noghteh.JustifiedTextView;

public abstract class DialogHelper {

    public static String tag = "rb";

    /**
     * Cleared by every toast method and set again by a Runnable posted 1000 ms later. While it is
     * false, toasts are skipped except through showToastWithGravity with forceShow.
     */
    static boolean toastEnabled = true;

    //show simple message with ok button
    public static void showSimpleDialog(final Activity context, String message)
    {

        // Passes a do-nothing callback instead of null because the positive button's handler calls
        // its callback without a null check. The dialog is not cancelable, so it closes through
        // the OK button.
        showDialogWithButtons(context, context.getString(ResourceIds.dialogTitle), message, true, false, context.getString(ResourceIds.okButton),
                new Callback() {
                    public void call() {
                        DialogHelper.doNothing();
                    }
                },
                null, null, null,null,true);

    }

    //show Progress Dialog with additional "Cancel" button. must be dismissed manually using "dismissProgressDialog" method
    private static ProgressDialog progressDialog;
    /**
     * Activity that owns progressDialog. A call from another activity dismisses the old dialog and
     * builds a new one, while the same activity reuses it.
     */
    private static Activity progressActivity;

    public static void showProgressDialog(final Activity activity, Boolean dismissable, String message, final ConfirmCallback callback ) {
        if (activity == null ) return;

        // equals with a null progressActivity is false, so the very first call also builds the
        // dialog.
        if ( !activity.equals(progressActivity))
        {
            dismissProgressDialog();
            progressActivity = null;
            // Spinner style that ignores outside touches, so only back can cancel it, and only
            // when dismissable is true.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressActivity = activity;

        }
        // Set on every call, so a reused dialog takes the latest flag.
        progressDialog.setCancelable(dismissable);

        if ( message != null && !message.equals("")) {
            progressDialog.setMessage(message);
        }
        else
            progressDialog.setMessage(activity.getResources().getString(ResourceIds.progressMessage));

        // When this listener runs, cancelling has already closed the progress dialog. The deny
        // button therefore shows it again, and the confirm button dismisses it and calls onCancel.
        // Without a callback the listener is cleared, so a listener from an earlier call on the
        // reused dialog cannot fire.
        if ( callback != null ) {
            progressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(activity);
                            dlgAlert.setIcon(android.R.drawable.ic_dialog_alert) ;

                            LayoutInflater inflater = LayoutInflater.from(activity);
                            View view = inflater.inflate(ResourceIdsSecondary.cancelConfirmView, null);

                            dlgAlert.setView(view).setPositiveButton(activity.getString(ResourceIds.confirmCancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    dismissProgressDialog();
                                    callback.onCancel();
                                }
                            }).setNegativeButton(activity.getString(ResourceIds.denyCancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if ( progressDialog != null && !progressDialog.isShowing() )
                                        progressDialog.show();
                                }
                            }).create().show();

                        }
                    });
        }
        else
            progressDialog.setOnCancelListener(null);

        // Shows only if not already visible, so repeated calls update a visible dialog in place.
        if ( progressDialog != null  && !progressDialog.isShowing())
            progressDialog.show();


    }

    // show a dialog with a single positive button.
    public static void showTwoButtonDialog(Context context, String title, String message, String buttonMessage, Callback positiveCallback) {

        // Non-cancelable with only the positive button; positiveCallback must be non-null for the
        // same reason as in showSimpleDialog.
        showDialogWithButtons(context, title, message, false, false, buttonMessage, positiveCallback,null, null,null,null,true);

    }

    /**
     * Leaves progressDialog and progressActivity set, so a later showProgressDialog from the same
     * activity reshows the existing dialog. Exceptions from dismiss are logged, not thrown.
     */
    public static void dismissProgressDialog()
    {
        try
        {
            if ( progressDialog != null )
                progressDialog.dismiss();
        }
        catch (Exception e )
        {
            DebugLog.logError("DismissDialgException", "", e);
        }
    }


    /**
     * Colors and drawableId are resource ids, and null colors keep the layout's look. Each button
     * is made visible only on its own condition: the positive one when positiveButtonName is
     * non-null (its callback may be null), submit only with submitCallback, and secondary only
     * with secondaryCallback. title fills titleText only when non-null, while dialogTitle, hint
     * and text are always applied.
     */
    public static void showCustomDialog(Context context, String title, String message, boolean cancelable, boolean inputHasFocus, String positiveButtonName, final Callback positiveCallback, Integer positiveButtonColor, String submitButtonName, final InputCallback<String> submitCallback, Integer submitButtonColor, String secondaryButtonName, final Callback secondaryCallback, Integer secondaryButtonColor, DialogInterface.OnShowListener showListener, DialogInterface.OnDismissListener dismissListener, String dialogTitle, String hint, String text,  Integer drawableId, boolean swapButtonsIcon) {

        final Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsSecondary.inputDialog);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button positiveButton = (Button)dialog.findViewById(ResourceIdsPrimary.positiveButton);
        Button submitButton = (Button)dialog.findViewById(ResourceIdsPrimary.submitButton);
        Button secondaryButton = (Button)dialog.findViewById(ResourceIdsPrimary.secondaryButton);
        JustifiedTextView  messageTextView = (JustifiedTextView)dialog.findViewById(ResourceIdsPrimary.messageText);
        TextView titleTextView = (TextView)dialog.findViewById(ResourceIdsPrimary.titleText);

        ImageView primaryButtonIcon = (ImageView)dialog.findViewById(ResourceIdsPrimary.primaryButtonIcon);
        ImageView secondaryButtonIcon = (ImageView)dialog.findViewById(ResourceIdsPrimary.secondaryButtonIcon);
        ImageView iconView = (ImageView)dialog.findViewById(ResourceIdsPrimary.icon);
        ImageView deleteTextIcon = (ImageView)dialog.findViewById(ResourceIdsPrimary.deleteTextIcon);

        EditText inputText = (EditText)dialog.findViewById(ResourceIdsPrimary.inputText);

        TextView dialogTitleView = (TextView)dialog.findViewById(ResourceIdsPrimary.dialogTitle);

        // The icon is made visible only for a positive resource id; otherwise the layout's state
        // is kept.
        if ( drawableId != null && drawableId > 0 ) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(drawableId);
        }

        dialogTitleView.setText(dialogTitle);
        inputText.setHint(hint);
        inputText.setText(text);

        // The default secondary color is set before the button setup, so a non-null
        // secondaryButtonColor below overrides it.
        secondaryButton.setBackgroundColor(ContextCompat.getColor(context, IdRes.secondaryButtonBackground));

        deleteTextIcon.setVisibility(View.VISIBLE);
        deleteTextIcon.setClickable(true);
        // Empties the input so its hint shows again.
        deleteTextIcon.setOnClickListener(view -> clearText(inputText, view));

        messageTextView.setText(message);

        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageTextView.setLineSpacing(15);

        messageTextView.setBackgroundColor(Color.TRANSPARENT);
        messageTextView.setAlignment(Paint.Align.RIGHT);
        messageTextView.setTypeFace(CardValidator.getTypeface());
        dialog.setCancelable(cancelable);

        if ( positiveButtonName != null ) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(view -> dismissAndRunPositive(dialog,positiveCallback, view));

            if ( positiveButtonColor != null )
                positiveButton.setBackgroundColor(ContextCompat.getColor(context, positiveButtonColor));

            positiveButton.setText(positiveButtonName);
        }

        if ( submitCallback != null ) {
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setOnClickListener(view -> submitInputDialog(inputText,dialog,submitCallback, context,view));


            if ( submitButtonColor != null )
                submitButton.setBackgroundColor(ContextCompat.getColor(context, submitButtonColor));
            if ( submitButtonName != null  )
                submitButton.setText(submitButtonName);
        }

        if ( secondaryCallback != null ) {
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setOnClickListener(view -> dismissAndRunFirst(dialog,secondaryCallback, view));

            if ( secondaryButtonColor != null )
                secondaryButton.setBackgroundColor(ContextCompat.getColor(context, secondaryButtonColor));
            if ( secondaryButtonName != null )
                secondaryButton.setText(secondaryButtonName);
        }

        // Asks for the soft keyboard when the dialog shows, for typing into inputText.
        if ( inputHasFocus )
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        if ( showListener != null )
            dialog.setOnShowListener(showListener );

        if ( dismissListener != null )
            dialog.setOnDismissListener(dismissListener);

        if ( title != null )
            titleTextView.setText(title);

        // swapButtonsIcon picks which of the two button icons is visible; one is shown and the
        // other is gone.
        if ( swapButtonsIcon ) {
            primaryButtonIcon.setVisibility(View.GONE);
            secondaryButtonIcon.setVisibility(View.VISIBLE);
        }
        else {
            primaryButtonIcon.setVisibility(View.VISIBLE);
            secondaryButtonIcon.setVisibility(View.GONE);
        }

        DialogWindowHelper.applyDialogSecurity(dialog);
        dialog.show();



    }


    /**
     * Same as showCustomDialog with all three colors null, so the buttons keep the layout colors,
     * apart from the default secondary background.
     */
    public static void showCustomDialogSimple(Context context, String title, String message, boolean cancelable, boolean inputHasFocus, String positiveButtonName, final Callback positiveCallback, String submitButtonName, final InputCallback<String> submitCallback, String secondaryButtonName, final Callback secondaryCallback, DialogInterface.OnShowListener showListener, DialogInterface.OnDismissListener dismissListener, String dialogTitle, String hint, String text, Integer drawableId, boolean swapButtonsIcon) {

        showCustomDialog(context,title,message,cancelable,inputHasFocus,positiveButtonName,positiveCallback, null,submitButtonName,submitCallback, null,secondaryButtonName,secondaryCallback, null,showListener,dismissListener,dialogTitle,hint,text, drawableId, swapButtonsIcon );

    }

    private static void clearText(EditText inputText, View view) {
        inputText.setText("");
    }

    /**
     * Dismisses before calling back; a null callback only closes the dialog.
     */
    private static void dismissAndRunPositive(Dialog dialog, Callback positiveCallback, View view) {
        dialog.dismiss();
        if ( positiveCallback != null )
            positiveCallback.call();
    }

    /**
     * Empty input shows a toast and keeps the dialog open for another try. Otherwise the dialog
     * closes and the callback receives the text.
     */
    private static void submitInputDialog(EditText inputText, Dialog dialog, InputCallback<String> submitCallback, Context context, View view) {
        if ( text.StringUtils.isNotEmpty(inputText.getText()) ) {
            dialog.dismiss();
            submitCallback.onInput(inputText.getText().toString());
        }
        else {
            CardValidator.showToast(context.getString(ResourceIds.emptyInputError));
        }

    }

    /**
     * No null check: it is wired only when secondaryCallback is non-null.
     */
    private static void dismissAndRunFirst(Dialog dialog, Callback secondaryCallback, View view) {
        dialog.dismiss();
        secondaryCallback.call();
    }


    private static void doNothing() {

    }

    /**
     * Sends the secondary name and callback to the third-button parameters of
     * showDialogWithThreeButtons, with null for the middle button and no icon.
     */
    public static void showDialogWithButtons(Context context, String title, String message, boolean cancelable, boolean inputHasFocus, String positiveButtonName, final Callback positiveCallback, String secondaryButtonName, final Callback secondaryCallback, DialogInterface.OnShowListener showListener, DialogInterface.OnDismissListener dismissListener, boolean swapButtonsIcon) {




        showDialogWithThreeButtons(context, title, message, cancelable, inputHasFocus, positiveButtonName, positiveCallback, null, null, secondaryButtonName, secondaryCallback, showListener, dismissListener,null, swapButtonsIcon);


    }

    /**
     * The middle button, driven by the secondary parameters, is the view with id submitButton, and
     * the third is the view with id secondaryButton. The positive button always gets a handler, so
     * positiveCallback must be non-null. The other two buttons appear only when their callbacks
     * are given.
     */
    public static void showDialogWithThreeButtons(Context context, String title, String message, boolean cancelable, boolean inputHasFocus, String positiveButtonName, final Callback positiveCallback, String secondaryButtonName, final Callback secondaryCallback, String thirdButtonName, final Callback thirdCallback, DialogInterface.OnShowListener showListener, DialogInterface.OnDismissListener dismissListener, Integer drawableId, boolean swapButtonsIcon) {

        final Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsSecondary.buttonDialog);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button positiveButton = dialog.findViewById(ResourceIdsPrimary.positiveButton);
        Button secondaryButton = dialog.findViewById(ResourceIdsPrimary.submitButton);
        Button thirdButton = (Button)dialog.findViewById(ResourceIdsPrimary.secondaryButton);

        JustifiedTextView  messageTextView = dialog.findViewById(ResourceIdsPrimary.messageText);
        TextView titleTextView = dialog.findViewById(ResourceIdsPrimary.titleText);

        ImageView primaryButtonIcon = dialog.findViewById(ResourceIdsPrimary.primaryButtonIcon);
        ImageView secondaryButtonIcon = dialog.findViewById(ResourceIdsPrimary.secondaryButtonIcon);
        ImageView iconView = dialog.findViewById(ResourceIdsPrimary.icon);

        if ( drawableId != null && drawableId > 0 ) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(drawableId);
        }

        // The third button gets its default background before its optional setup, since this
        // method takes no color parameters.
        thirdButton.setBackgroundColor(ContextCompat.getColor(context,IdRes.secondaryButtonBackground));

        messageTextView.setText(message);

        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageTextView.setLineSpacing(15);

        messageTextView.setBackgroundColor(Color.TRANSPARENT);
        messageTextView.setAlignment(Paint.Align.RIGHT);
        messageTextView.setTypeFace(CardValidator.getTypeface());
        dialog.setCancelable(cancelable);

        // dismissAndRunSecond calls the callback without a check, so positiveCallback must not be
        // null.
        positiveButton.setOnClickListener(view -> dismissAndRunSecond(dialog,positiveCallback, view));

        if (positiveButtonName != null )
            positiveButton.setText(positiveButtonName);

        if ( secondaryCallback != null ) {
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setOnClickListener(view -> dismissAndRunThird(dialog,secondaryCallback, view));

            if (secondaryButtonName != null)
                secondaryButton.setText(secondaryButtonName);
        }

        if ( thirdCallback != null )
        {
            thirdButton.setVisibility(View.VISIBLE);
            thirdButton.setOnClickListener(view -> dismissAndRunFourth(dialog,thirdCallback, view));

            if ( thirdButtonName != null )
                thirdButton.setText(thirdButtonName);
        }

        if ( inputHasFocus )
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        if ( showListener != null )
            dialog.setOnShowListener(showListener );

        if ( dismissListener != null )
            dialog.setOnDismissListener(dismissListener);

        if ( title != null )
            titleTextView.setText(title);

        if ( swapButtonsIcon ) {
            primaryButtonIcon.setVisibility(View.GONE);
            secondaryButtonIcon.setVisibility(View.VISIBLE);
        }
        else {
            primaryButtonIcon.setVisibility(View.VISIBLE);
            secondaryButtonIcon.setVisibility(View.GONE);
        }

        DialogWindowHelper.applyDialogSecurity(dialog);
        dialog.show();

    }

    /**
     * Wired only when thirdCallback is non-null.
     */
    private static void dismissAndRunFourth(Dialog dialog, Callback thirdCallback, View view) {
        dialog.dismiss();
        thirdCallback.call();
    }

    /**
     * Wired only when secondaryCallback is non-null.
     */
    private static void dismissAndRunThird(Dialog dialog, Callback secondaryCallback, View view) {
        dialog.dismiss();
        secondaryCallback.call();
    }

    /**
     * Calls positiveCallback unconditionally after dismissing.
     */
    private static void dismissAndRunSecond(Dialog dialog, Callback positiveCallback, View view) {
        dialog.dismiss();
        positiveCallback.call();
    }

    /**
     * Places the toast at the bottom, 300 px up. Each call posts its own re-enable, so the quiet
     * window is not extended. Example: calls at 0 ms and 600 ms show one toast, skip the second,
     * and re-enable at 1000 ms.
     */
    public static void showToast(Context context, String text, int duration)
    {
        if ( toastEnabled ) {

            Toast toast = Toast.makeText(context, text, duration);
            toast.setGravity(Gravity.BOTTOM, 0, 300);
            toast.show();

        }

        toastEnabled = false;

        // new Handler() binds to the calling thread's Looper, so these methods must run on a
        // thread that has one, such as the main thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastEnabled = true;
            }
        }, 1000);
    }

    /**
     * Shows with Toast.LENGTH_LONG; otherwise the same as showToast.
     */
    public static void showShortToast(String text, Context context)
    {
        if ( toastEnabled )
        {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 300);
            toast.show();
        }

        toastEnabled = false;

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastEnabled = true;
            }
        }, 1000);
    }


    /**
     * forceShow bypasses the throttle but still clears the flag, so a non-forced toast within the
     * next second is skipped.
     */
    public static void showToastWithGravity(String text, Context context, int gravity, int xOffset, int yOffset, int duration, boolean forceShow )
    {
        Toast toast = new Toast(context);
        if ( toastEnabled || forceShow) {
            toast = Toast.makeText(context, text, duration);
            toast.setGravity(gravity, xOffset, yOffset);
            toast.show();
        }

        toastEnabled = false;

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastEnabled = true;
            }
        }, 1000);


    }

}
