package datepicker;

import android.app.Activity;
import android.app.AlertDialog;

import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.datePickerPersian.PersianFontHolder;

/**
 * Opens a dialog with a Persian (Jalali) DatePicker and hands the confirmed date to a
 * DatePickerCallback; cancelling calls nothing. hideDay hides the day wheel (card expiry dates have
 * only year and month). The screens reach it under several names: show, showDefault, showToday,
 * launchDefault and launchCurrent open at today; showWithDate, showAt, showDate,
 * showWithInitialDate, launch and show with a date open at the given year, month and day.
 */
public class DatePickerLauncher {

    public void showWithDate(Activity activity, int year, int month, int day, boolean hideDay, DatePickerCallback callback) {
        PersianFontHolder.fontTypeface = CardValidator.getTypeface();
        DatePicker picker = new DatePicker(activity, year, month, day, hideDay);
        new AlertDialog.Builder(activity)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    picker.confirm();
                    callback.onDateSelected(picker);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void show(Activity activity, boolean hideDay, DatePickerCallback callback) {
        CardDate today = CardDate.today();
        showWithDate(activity, today.getYear(), today.getMonth(), today.getDay(), hideDay, callback);
    }

    public void show(Activity activity, int year, int month, int day, boolean hideDay, DatePickerCallback callback) {
        showWithDate(activity, year, month, day, hideDay, callback);
    }

    public void showAt(Activity activity, int year, int month, int day, boolean hideDay, DatePickerCallback callback) {
        showWithDate(activity, year, month, day, hideDay, callback);
    }

    public void showDate(Activity activity, int year, int month, int day, boolean hideDay, DatePickerCallback callback) {
        showWithDate(activity, year, month, day, hideDay, callback);
    }

    public void showWithInitialDate(Activity activity, int year, int month, int day, boolean hideDay, DatePickerCallback callback) {
        showWithDate(activity, year, month, day, hideDay, callback);
    }

    public void launch(Activity activity, int year, int month, int day, boolean hideDay, DatePickerCallback callback) {
        showWithDate(activity, year, month, day, hideDay, callback);
    }

    public void showDefault(Activity activity, boolean hideDay, DatePickerCallback callback) {
        show(activity, hideDay, callback);
    }

    public void showToday(Activity activity, boolean hideDay, DatePickerCallback callback) {
        show(activity, hideDay, callback);
    }

    public void launchDefault(Activity activity, boolean hideDay, DatePickerCallback callback) {
        show(activity, hideDay, callback);
    }

    public void launchCurrent(Activity activity, boolean hideDay, DatePickerCallback callback) {
        show(activity, hideDay, callback);
    }
}
