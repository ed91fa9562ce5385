package security;

import android.app.Dialog;
import android.view.Window;

/**
 * Helper for dialog and window settings.
 */
public abstract class DialogWindowHelper {

    /**
     * Currently does nothing.
     * 
     * @param dialog The dialog
     */
    public static void applyDialogSecurity(Dialog dialog) {
    }
    
    /**
     * Currently does nothing.
     * 
     * @param window The window
     */
    public static void applyWindowSecurity(Window window) {
    }
}
