/*
 * Turns an EditText into a grouped amount field. Input filters limit the characters and length,
 * and a TextWatcher regroups the digits with Arabic commas on every change while the field has
 * focus, keeping the caret beside the edited digit. After each change, the plain text goes to a
 * lazily created AmountTextFormatter, kept in a field, which fills a companion TextView.
 */
package ir.talrivio.rmp.Util;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import ir.talrivio.rmp.IdRes;
import ir.talrivio.rmp.ResourceIds;

import text.StringUtils;

import app.text.filter.DigitFilters;

public class ThousandsSeparatorInput {

    private AmountTextFormatter formatter;

    public void attachThousandsFormatter(Context context, final EditText editText, final TextView translatedText, int maxValue) {
        // The length limit is the grouped length of maxValue, so 1000000 allows 9 characters
        // including its two separators.
        int maxNumbersOfDigits = (CardValidator.formatWithSeparators(String.valueOf(maxValue))).length();
         final InputFilter digits = DigitFilters.digitsAndCommaFilter();
        editText.setFilters(new InputFilter[]{ digits, new InputFilter.LengthFilter(maxNumbersOfDigits) });
        // Handle text changes
        editText.addTextChangedListener(new TextWatcher() {
            // These fields persist across callbacks: lastLength and lastGroupCount describe the
            // text as last written and decide how far the caret moves.
            String stripped;
            int lastLength = 0;
            int lastGroupCount = 0;
            int groupCount = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String editTextText = editText.getText().toString();
                // A leading zero only turns the text red and shows a toast; the digits are kept.
                if (editTextText.length() > 0 && editTextText.startsWith("0")) {
                    CardValidator.showToast(context.getResources().getString(ResourceIds.amountStartsWithZero));
                    editText.setTextColor(context.getResources().getColor(IdRes.errorTextColor));
                }
                else {
                    editText.setTextColor(context.getResources().getColor(IdRes.defaultTextColor));
                }
                if (editText.isFocused()) {
                    // The watcher detaches itself around setText so that its own rewrite does not
                    // trigger a second formatting pass.
                    editText.removeTextChangedListener(this);
                    int index = editText.getSelectionEnd();
                    String text = s.toString();
                    String result = CardValidator.formatWithSeparators(text);
                    // Empty text or a lone zero clears the field and resets the counters.
                    if (StringUtils.isEmpty(editTextText) || StringUtils.isEqual(result, "۰") || StringUtils.isEqual(result, "0")) {
                        editText.setText("");
                        editText.setSelection(0);
                        lastLength = 0;
                        lastGroupCount = 0;
                        groupCount = 0;
                        editText.addTextChangedListener(this);
                        return;
                    }
                    int len = result.length();
                    stripped = result.replaceAll("،", "");
                    // groupCount is the number of separators for the digits, so 4 digits give 1
                    // and 7 digits give 2.
                    groupCount = (stripped.length() - 1) / 3;
                    if (len > lastLength) {
                        // When a separator is added, the caret shifts right by the added count.
                        // Typing 1 in front of 999 leaves the caret at 1; the text becomes 1،999,
                        // and the caret moves to 2, just after the new separator.
                        if ((lastGroupCount != groupCount) && (index != len)) {
                            index += groupCount - lastGroupCount;
                        }
                    } else if (len < lastLength) {
                        // On deletion, a lost separator moves the caret one step left unless it is
                        // already at the start.
                        if ((lastGroupCount != groupCount) && (index != 0)) {
                            index--;
                        }
                    } else {
                        // At the same length, the caret is only clamped to the text length.
                        if (index > len) index = len;
                    }
                    editText.setText(result);
                    editText.setSelection(index);
                    editText.addTextChangedListener(this);
                    lastGroupCount = groupCount;
                    lastLength = len;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && translatedText != null) {
                    if (formatter == null) {
                        formatter = new AmountTextFormatter();
                    }
                    formatter.updateAmountText(translatedText, s.toString(), true);
                }
            }
        });
    }
}
