package datepicker;

/**
 * Told the date the user confirmed in a DatePickerLauncher dialog.
 */
public interface DatePickerCallback {
    void onDateSelected(DatePicker picker);
}
