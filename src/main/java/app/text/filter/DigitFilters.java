/*
 * Builds InputFilters that limit typed or pasted text to digits plus one listed separator. If any
 * inserted character fails the check, the filter returns an empty string and drops the whole
 * insertion. Otherwise it returns null, and Android keeps the text as entered.
 */
package app.text.filter;

import android.text.InputFilter;
import android.text.Spanned;

public abstract class DigitFilters {
    public static InputFilter digitsAndCommaFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // Character.isDigit accepts any Unicode decimal digit, not only ASCII 0–9;
                    // pasting "12a3" is rejected entirely.
                    if (!Character.isDigit(c) && !Character.toString(c).equals("،")) {
                        return "";
                    }
                }
                // Deletions always pass: their source range is empty, so the loop never runs.
                return null;
            }
        };
    }

    public static InputFilter digitsAndHyphenFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (!Character.isDigit(c) && !Character.toString(c).equals("-")) {
                        return "";
                    }
                }
                return null;
            }
        };
    }
}
