package ir.talrivio.rmp;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** What a dialog shows, for the job tests' assertions: the texts of its visible views. */
public final class ScreenText {

    private ScreenText() {
    }

    /** Waits (idling the main looper) until the latest dialog shows the given text; returns that dialog. */
    public static Dialog dialogWith(String part) throws InterruptedException {
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && of(ShadowDialog.getLatestDialog()).contains(part));
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the latest dialog holds the view with this id; returns that dialog. */
    public static Dialog dialogWithView(int id) throws InterruptedException {
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    public static String of(Dialog dialog) {
        return of(dialog.getWindow().getDecorView());
    }

    public static String of(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(of(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
