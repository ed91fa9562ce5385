/*
 * Builds the app's dialogs. showConfirmDialog and showLabeledDialog both lead into showDialog,
 * which fills a title, message and two-button layout, applies
 * DialogWindowHelper.applyDialogSecurity and shows it. Each button dismisses the dialog before
 * running its callback. showHtmlDialog loads an HTML string into a WebView dialog and shows it
 * only after loading, and showAppInfo feeds it a raw resource with the version name filled in.
 */
package ir.talrivio.rmp.Util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import callback.Callback;

import security.DialogWindowHelper;

import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.ResourceIdsSingle;

public abstract class DialogUtils {
    /**
     * Dismisses first, then calls back; the View argument only matches the click-listener shape
     * and is not read.
     */
    private static void dismissAndCall(Dialog dialog, Callback callback, View view) {
        dialog.dismiss();
        callback.call();
    }

    private static void dismissAndCallSecond(Dialog dialog, Callback callback, View view) {
        dialog.dismiss();
        callback.call();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * onClickHandler2 backs the negative button and the finishing-activity path, so it must not be
     * null. A null onClickHandler hides the positive button instead, and a null inWidthPercent
     * keeps the theme's width.
     */
    public static void showDialog(final Activity context, final Byte inWidthPercent, final String title, final String message, final boolean cancelable,
                                  final String strPositiveText, final String strNegativeText, final Callback onClickHandler, final Callback onClickHandler2) {
        // A finishing activity cannot show the dialog, so the negative action runs directly
        if (context.isFinishing()) {
            onClickHandler2.call();
            return;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsSecondary.dialogLayout);
        // Multiplying before dividing keeps integer precision: 80 percent of a 1080-pixel screen
        // gives 1080 * 80 / 100 = 864, whereas 80 / 100 alone would be 0.
        if (inWidthPercent != null) {
            LinearLayout mainLayout = dialog.findViewById(ResourceIdsPrimary.dialogRoot);
            // Width is given as a percentage of the screen width
            dialog.getWindow().setLayout(MyApplication.getScreenWidth(context) * inWidthPercent / 100, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCancelable(cancelable);

        ((TextView) dialog.findViewById(ResourceIdsPrimary.dialogTitle)).setText(title);
        ((TextView) dialog.findViewById(ResourceIdsPrimary.dialogMessage)).setText(message);

        Button btnConfirm = dialog.findViewById(ResourceIdsPrimary.positiveButton);
        if (onClickHandler != null){
            btnConfirm.setText(strPositiveText);
            btnConfirm.setOnClickListener(view -> dismissAndCall(dialog, onClickHandler, view));
        } else {
            // GONE also removes the button's space, leaving the negative button alone.
            btnConfirm.setVisibility(View.GONE);
        }

        Button btnCancel = dialog.findViewById(ResourceIdsPrimary.negativeButton);
        // The negative button is always shown and wired, whatever strNegativeText holds.
        btnCancel.setText(strNegativeText);
        btnCancel.setOnClickListener(view -> dismissAndCallSecond(dialog, onClickHandler2, view));

        // Runs before show(), so whatever it sets on the dialog is in place on first display.
        DialogWindowHelper.applyDialogSecurity(dialog);

        dialog.show();
    }

    public static void showConfirmDialog(final Activity activity, final String title, final String message, final boolean cancelable,
                                         final Callback onClickHandler, final Callback onClickHandler2) {
        // Takes the positive and negative labels from string resources.
        showLabeledDialog(activity, title, message, cancelable, activity.getString(ResourceIds.positiveButtonText),
                activity.getString(ResourceIds.negativeButtonText), onClickHandler, onClickHandler2);
    }

    public static void showLabeledDialog(final Activity activity, final String title, final String message, final boolean cancelable,
                                         final String strPositiveText, final String strNegativeText, final Callback onClickHandler, final Callback onClickHandler2) {
        // Passing a null width keeps the size set by the dialog theme.
        showDialog(activity, null, title, message, cancelable, strPositiveText, strNegativeText, onClickHandler, onClickHandler2);
    }

    public static void showHtmlDialog(Activity activity, String htmlStr) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        // requestFeature has to come before setContentView, because Window rejects feature
        // requests once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsSecondary.htmlDialogLayout);

        TextView tvClose = dialog.findViewById(ResourceIdsPrimary.closeButton);
        tvClose.setOnClickListener(view -> dismissDialog(dialog, view));
        final WebView webView = dialog.findViewById(ResourceIdsPrimary.webView);
        // Uses an empty base URL and history URL, and decodes the HTML as UTF-8.
        webView.loadDataWithBaseURL("", htmlStr, "text/html", "utf-8", "");
        webView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.getLayoutParams();
                // The dialog is shown only once the content has loaded
                dialog.show();
            }
        });
    }

    public static void showAppInfo(Activity activity) {
        // Any failure reading or formatting the resource is swallowed, so the dialog simply does
        // not appear. The ##versionName marker in the HTML is replaced with the version name after
        // DigitConverter.toPersianDigits converts its digits.
        try {
            DialogUtils.showHtmlDialog(activity, CardValidator.readRawResource(activity, ResourceIdsSingle.aboutHtml)
                    .replace("##versionName", DigitConverter.toPersianDigits(MyApplication.getAppVersionName(activity))));
        } catch (Throwable ex) {
        }
    }

}
