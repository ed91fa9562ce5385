package ir.talrivio.rmp.Util;

import android.content.Context;
import android.os.Vibrator;

import ir.talrivio.rmp.MyApplication;

/**
 * Short vibrations as feedback, e.g. on a rejected fingerprint. Needs the VIBRATE permission;
 * does nothing on a device without a vibrator.
 */
public class HapticHelper {

    public static void vibrate(long millis) {
        Vibrator vibrator = (Vibrator) MyApplication.applicationContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator())
            vibrator.vibrate(millis);
    }
}
