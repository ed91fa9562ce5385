package ir.talrivio.rmp.Util.datePickerPersian;

import android.graphics.Typeface;

/**
 * The font PersianNumberPicker gives its digits; DatePickerLauncher sets it to the app's font
 * before it builds the wheels. Null leaves the wheels in their own font.
 */
public class PersianFontHolder {
    public static Typeface fontTypeface;
}
