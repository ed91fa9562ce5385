/*
 * Copies plain text to the system clipboard under a label read from the app's resources, and
 * reports success as a boolean instead of throwing.
 */
package ir.talrivio.rmp.Util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import ir.talrivio.rmp.ResourceIds;

public class ClipboardHelper {
    public boolean copyToClipboard(Context context, String text) {
        boolean retVal = false;
        // An exception from getting the clipboard service, reading the label or setting the clip
        // leaves the result false; it becomes true only after setPrimaryClip returns.
        try {
            ClipboardManager clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData
                    .newPlainText(context.getResources().getString(ResourceIds.clipboardLabel), text);
            clipboard.setPrimaryClip(clip);
            retVal = true;
        } catch (Exception e) {
            retVal = false;
        }
        return retVal;
    }
}
