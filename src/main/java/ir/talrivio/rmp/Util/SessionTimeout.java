/*
 * Tracks the time between session checks in a static seconds counter. Once more than three minutes
 * have passed, it asks the user to restart through a dialog that sends them to the boot screen.
 * checkSession is meant to be called by activities. A zero timestamp means no check has happened
 * yet, and resetLastCheckTime returns to that state.
 */
package ir.talrivio.rmp.Util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import ir.talrivio.rmp.activity_home.BootscreenActivity;
import ir.talrivio.rmp.activity_login.LoginActivity;
import ir.talrivio.rmp.ResourceIds;

public abstract class SessionTimeout {
    private static long lastCheckTime = 0;
    /**
     * Measured in seconds, matching the timestamps divided by 1000: 180.
     */
    private static final long THREE_MINUTES = 3 * 60;

    public static void checkSession(Activity ownerActivity) {
        long now = System.currentTimeMillis() / 1000;
        if(lastCheckTime == 0) {//App just opened.
            updateLastCheckTime();
        } else if((lastCheckTime + THREE_MINUTES) < now) {//If 3 Minutes passed
            if(!(ownerActivity instanceof LoginActivity))//Check if current page is not login page.
                showExitDialog(ownerActivity);
        } else {
            updateLastCheckTime();
        }
    }

    /** The button closes the dialog, and its dismiss listener opens the boot screen (once). */
    private static void onDialogConfirmed(Activity oa) {
    }

    static void onDialogDismissed(Activity oa) {
        goToBootscreen(oa);
    }

    public static void showExitDialog(final Activity ownerActivity) {
        DialogHelper.showDialogWithButtons(ownerActivity, ownerActivity.getString(ResourceIds.sessionTimeoutTitle),
                ownerActivity.getString(ResourceIds.sessionTimeoutMessage),
                false, false,  ownerActivity.getString(ResourceIds.sessionTimeoutConfirm), () -> onDialogConfirmed(ownerActivity),
                null, null, null, new DialogInterface.OnDismissListener() {
                    // Navigation is driven by dismissal, not by the button, so any way of closing
                    // the dialog that fires this listener leads to the boot screen.
                    @Override public void onDismiss(final DialogInterface dialog) {
                        onDialogDismissed(ownerActivity);
                    }
                }, true);
    }

    private static void goToBootscreen(Activity oa) {
        Intent intent = new Intent(oa, BootscreenActivity.class);
        // CLEAR_TASK with NEW_TASK drops the existing back stack, so the boot screen starts a
        // fresh task; the timestamp is refreshed afterward so the next check does not fire again
        // at once.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        oa.startActivity(intent);
        oa.finish();
        updateLastCheckTime();
    }

    private static void updateLastCheckTime() {
        lastCheckTime = System.currentTimeMillis() / 1000;
    }

    public static void resetLastCheckTime() {
        lastCheckTime = 0;
    }
}
