package datepicker;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.talrivio.rmp.Util.datePickerPersian.view.PersianNumberPicker;

/**
 * Three wheels, year, month and day, of a Persian (Jalali) date. Years run from 1300 to 1499,
 * which covers the two-digit card years the screens expand to 13xx or 14xx. The day wheel follows
 * the month's length.
 */
public class DatePicker extends LinearLayout {

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    public DatePicker(Context context, int year, int month, int day, boolean hideDay) {
        super(context);
        setOrientation(HORIZONTAL);
        yearPicker = addWheel(context, 1300, 1499, year);
        monthPicker = addWheel(context, 1, 12, month);
        dayPicker = addWheel(context, 1, CardDate.monthLength(getYear(), getMonth()), day);
        dayPicker.setVisibility(hideDay ? View.GONE : View.VISIBLE);
        NumberPicker.OnValueChangeListener fitDays =
                (p, oldVal, newVal) -> dayPicker.setMaxValue(CardDate.monthLength(getYear(), getMonth()));
        yearPicker.setOnValueChangedListener(fitDays);
        monthPicker.setOnValueChangedListener(fitDays);
    }

    private NumberPicker addWheel(Context context, int min, int max, int value) {
        NumberPicker picker = new PersianNumberPicker(context, null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setWrapSelectorWheel(false);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /**
     * Takes in a value still being typed into a wheel, so the getters read it. commit and refresh
     * are the same.
     */
    public void confirm() {
        yearPicker.clearFocus();
        monthPicker.clearFocus();
        dayPicker.clearFocus();
    }

    public void commit() { confirm(); }

    public void refresh() { confirm(); }

    public int getYear() { return yearPicker.getValue(); }

    public int getMonth() { return monthPicker.getValue(); }

    public int getDay() { return dayPicker.getValue(); }

    public int getSelectedYear() { return getYear(); }

    public int getSelectedMonth() { return getMonth(); }
}
