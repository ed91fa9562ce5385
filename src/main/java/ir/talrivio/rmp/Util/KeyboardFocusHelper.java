/*
 * Remembers which view had focus, then later refocuses it and raises the soft keyboard.
 * captureFocusedViewId must run first to record the id, and showKeyboardForLastFocus then uses it.
 * An id of 0 or below does nothing; this is recorded when nothing had focus or the view had no id.
 */
package ir.talrivio.rmp.Util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardFocusHelper {
    private int lastFocusedId = 0;

    private void focusAndShowKeyboard(Activity activity, int id) {
        // A view missing from the current layout is skipped silently.
        View view = activity.findViewById(id);
        if (view != null) {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void showKeyboardForLastFocus(Activity activity) {
        showKeyboard(activity, lastFocusedId);
    }

    public void showKeyboard(Activity activity, int idRes){
        if(idRes > 0){
            focusAndShowKeyboard(activity, idRes);
        }
    }

    public int captureFocusedViewId(Activity activity) {
        View focusedview = activity.getCurrentFocus();
        if (focusedview != null) {
            lastFocusedId = focusedview.getId();
        } else {
            lastFocusedId = 0;
        }
        return lastFocusedId;
    }

}
