/*
 * Keeps a card-number field as four-digit groups joined by dashes, up to sixteen digits. The
 * watcher from createWatcher checks each edit with isFormatted. If the text breaks the pattern, it
 * pulls out the digits with extractDigits, rebuilds the text with formatDigits and replaces the
 * whole field. It then passes the resulting text to the callback.
 */
package ir.talrivio.rmp.Util;

import android.text.Editable;
import android.text.TextWatcher;

import callback.InputCallback;

public class CardNumberFormatter {

    /**
     * Unfilled slots hold char 0 and are skipped. A dash follows each fourth digit except the last
     * slot, so the digits 12345 give 1234-5 and a bare 1234 gives 1234-.
     */
    private String formatDigits(char[] digits, int segmentLength, char delimiter) {
        StringBuilder formattedNumber = new StringBuilder();

        for (int i = 0; i < digits.length; i++) {
            if (digits[i] != 0) {
                formattedNumber.append(digits[i]);
                if ((i > 0) && (i < (digits.length - 1)) && (((i + 1) % segmentLength) == 0)) {
                    formattedNumber.append(delimiter);
                }
            }
        }
        return formattedNumber.toString();
    }

    /**
     * Keeps the first maxDigits digit characters in order and leaves the rest of the array at
     * zero. Character.isDigit also accepts non-ASCII Unicode digits, which are kept as typed.
     */
    private char[] extractDigits(Editable editable, int maxDigits) {
        char digits[] = new char[maxDigits];
        int index = 0;
        for (int i = 0; i < editable.length() && index < maxDigits; i++) {
            char currentChar = editable.charAt(i);
            if (Character.isDigit(currentChar)) {
                digits[index++] = currentChar;
            }
        }
        return digits;
    }

    /**
     * With segmentLength 5, positions 4, 9 and 14 must be dashes and every other position a digit,
     * and the length may not exceed 19.
     */
    private boolean isFormatted(Editable editable, int targetLength, int segmentLength, char delimiter) {
        boolean formatted = editable.length() <= targetLength;
        for (int i = 0; i < editable.length(); i++) {
            if ((i > 0) && (((i + 1) % segmentLength) == 0)) {
                formatted &= (delimiter == editable.charAt(i));
            } else {
                formatted &= Character.isDigit(editable.charAt(i));
            }
        }

        return formatted;
    }

    public TextWatcher createWatcher(InputCallback callback) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The replace below fires this watcher again, but the rebuilt text passes this
                // check, so the nested call leaves it alone.
                if (!isFormatted(editable, 19, 5, '-')) {
                    int length = editable.length();
                    char digits[] = extractDigits(editable, 16);
                    String formattedNumber = formatDigits(digits, 4, '-');
                    editable.replace(0, length, formattedNumber);
                }
                if (editable != null) {
                    callback.onValueChanged(editable.toString());
                } else {
                   callback.onValueChanged("");
                }
            }
        };

    }
}
