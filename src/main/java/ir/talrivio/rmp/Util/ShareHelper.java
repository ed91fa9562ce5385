/*
 * Offers content for sharing as text or as an image through a three-button dialog, then hands it
 * to other apps with ACTION_SEND. showShareOptions appends a bill note for bill shares and wires
 * each button. The text path joins header, body and two footer lines into one string. The image
 * path converts digits to Persian form, renders header and body into an inflated layout, saves a
 * capture of it, and shares the cached file through a FileProvider URI. Both paths catch any
 * Throwable and show a toast instead.
 */
package ir.talrivio.rmp.Util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import callback.Callback;

import ir.talrivio.rmp.enums.ShareMessageType;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.ResourceIds;

import java.io.File;

public abstract class ShareHelper {
    private static String buildShareText(Activity ownerActivity, final ShareMessageType shareMsgType,
                                         String messageHeader, String shareText) {
        messageHeader = insertLineBeforeMarker(ownerActivity, messageHeader);

        // The result is header, line separator, body, line separator, first footer line, line
        // separator, second footer line.
        String shareContent = messageHeader + System.lineSeparator() + shareText;
        shareContent += (System.lineSeparator() + ownerActivity.getString(ResourceIds.shareFooterFirstLine) +
                System.lineSeparator() + ownerActivity.getString(ResourceIds.shareFooterSecondLine));
        return shareContent;
    }

    private static void shareTextSafely(final Activity ownerActivity, final ShareMessageType shareMsgType,
                                 final String messageHeader, final String shareText) {
        // Building the text and starting the intent both sit inside the catch, so an activity that
        // fails to start shows the toast rather than crashing.
        try {
            String shareContent = buildShareText(ownerActivity, shareMsgType, messageHeader, shareText);
            sendTextIntent(ownerActivity, shareContent);
        } catch (Throwable tr) {
            CardValidator.showToast("خطایی در اشتراک گذاری رخ داد، لطفا دوباره سعی نمایید");
            tr.printStackTrace();
        }
    }

    private static void shareAsImage(final Activity ownerActivity,
                              final String messageHeader, final String shareText) {
        try {
            String messageHeaderWithSep = insertLineBeforeMarker(ownerActivity, messageHeader);

            // Only the image path converts digits; the text path shares the digits as given.
            String shareTextPersian = DigitConverter.toPersianDigits(shareText);

            renderAndShareImage(ownerActivity, messageHeaderWithSep, shareTextPersian);
        } catch (Throwable tr) {
            CardValidator.showToast("خطایی در اشتراک گذاری رخ داد، لطفا دوباره سعی نمایید");
            tr.printStackTrace();
        }
    }

    private static void doNothing() {};

    private static String appendBillNote(ShareMessageType shareMsgType, String shareText) {
        if(shareMsgType == ShareMessageType.Bills) {
            shareText += (System.lineSeparator() + "پرداخت از طریق بانک نمونه انجام شد");
        }
        return shareText;
    }

    /**
     * The dialog argument is ignored because the callback takes none.
     */
    private static void invokeCallback(Callback shareCallback, DialogInterface dialogInterface) {
        shareCallback.call();
    }

    public static void renderAndShareImage(final Context ctx, final String title, final String content) {
        ImageUtils helper = new ImageUtils();
        // The layout is inflated with no parent and never shown on screen; it serves only as the
        // source for captureView.
        View mView = LayoutInflater.from(ctx).inflate(ResourceIdsSecondary.shareImageLayout, null, false);

        View myView = mView.findViewById(ResourceIdsPrimary.shareImageContainer);
        TextView msgTv = mView.findViewById(ResourceIdsPrimary.shareImageContent);
        msgTv.setText(content);
        TextView messageHeader = mView.findViewById(ResourceIdsPrimary.shareImageTitle);
        messageHeader.setText(title);
        // The capture is saved first, then shareImageFile shares images/image.png from the cache
        // directory, so whatever sits at that path is what gets shared.
        ImageUtils.saveImage(ctx, helper.captureView(myView, 0, 0));
        shareImageFile(ctx);
    }

    public static void sendTextIntent(Context context, String shareContent) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        // startActivity is called on the bare intent, unlike the chooser used for images.
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
    }

    // Puts a line break before the marker text, if present
    private static String insertLineBeforeMarker(Activity ownerActivity, String messageHeader) {
        // indexOf finds the first occurrence of the marker, so only one break is added; a header
        // Receipt MARK 42 becomes Receipt, a line break, then MARK 42.
        if(messageHeader.contains(ownerActivity.getString(ResourceIds.shareHeaderMarker))) {
            int lastIndex = messageHeader.indexOf(ownerActivity.getString(ResourceIds.shareHeaderMarker));
            String start = messageHeader.substring(0, lastIndex);
            String end = messageHeader.substring(lastIndex);
            messageHeader = start + System.lineSeparator() + end;
        }
        return messageHeader;
    }

    private static void shareImageFile(Context context) {
        File file = new File(context.getCacheDir(), "images");
        // The authority string has to match a FileProvider declared for the app, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(context, "refahmobilepayment.talrivio.com.refahmobilepayment.provider", new File(file, "image.png"));

        if (uri != null) {
            // Create the share intent and start the share activity
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // The read-URI grant lets the receiving app open the cached file, which it could not
            // reach by path; the MIME type is looked up from the provider.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setDataAndType(uri, context.getContentResolver().getType(uri));
            share.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(share, "برنامه مورد نظر را برای اشتراک گذاری انتخاب کنید"));
        }
    }

    public static void showShareOptions(Activity ownerActivity, ShareMessageType shareMsgType, String messageHeader, String shareText, Callback shareCallback) {
        // The bill note is appended once, before the dialog, so both the text share and the image
        // share include it.
        String shareTextWithNote = appendBillNote(shareMsgType, shareText);

        // The lambda that takes the dialog interface runs shareCallback; the cancel button does
        // nothing of its own.
        DialogHelper.showDialogWithThreeButtons(ownerActivity, ownerActivity.getString(ResourceIds.shareDialogTitle), ownerActivity.getString(ResourceIds.shareDialogMessage), true, false,
                ownerActivity.getString(ResourceIds.shareAsTextButton), () -> shareTextSafely(ownerActivity, shareMsgType, messageHeader, shareTextWithNote),
                ownerActivity.getString(ResourceIds.shareAsImageButton), () -> shareAsImage(ownerActivity, messageHeader, shareTextWithNote),
                ownerActivity.getString(ResourceIds.shareCancelButton), () -> doNothing(), null,
                dialogInterface -> invokeCallback(shareCallback, dialogInterface), null, false);
    }
}
