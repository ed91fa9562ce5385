/*
 * Formats the card number field of one PanSelectAdapter row with dashes as the user types, shifts
 * the cursor to follow added or removed dashes, and refreshes the row's bank logo. It reads and
 * resets the adapter's formatSuppressed flag and uses the adapter's logoLoader and textDebouncer.
 * Between calls it remembers the last formatted length and dash count to decide how far the cursor
 * moves.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.dto.PanSelectViewHolder;

class PanNumberTextWatcher implements TextWatcher {

    final PanSelectAdapter adapter;
    final PanSelectViewHolder holder;
    int currentLength;
    int separatorCount;
    public int cursorSeparatorCount;
    public int lastLength;

    PanNumberTextWatcher(PanSelectAdapter adapter, PanSelectViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    private void updateLogo(PanSelectViewHolder holder, String ignored) {
        String pan = holder.getEditTextPan().getText().toString().replaceAll("-", "");
        adapter.logoLoader.showBankLogo(pan,  holder.getImageViewPanLogoDesItem());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Detached while the text is rewritten so the setText below does not re-enter this method;
        // it is reattached at the end.
        holder.getEditTextPan().removeTextChangedListener(this);

        // Reformats when the adapter has set formatSuppressed, or when the focused field has 5,
        // 10, 15 or 20 characters; formatSuppressed is cleared after every call.
        if (adapter.formatSuppressed || (holder.getEditTextPan().isFocused() &&
                (holder.getEditTextPan().getText().length() == 5
                || holder.getEditTextPan().getText().length() == 10
                || holder.getEditTextPan().getText().length() == 15
                || holder.getEditTextPan().getText().length() == 20)))
        {
            int cursorPosition = holder.getEditTextPan().getSelectionEnd();
            String formatted = CardValidator.formatCardNumberWithDashes(s.toString());

            currentLength = formatted.length();
            // Dash count from the digit count: 5 digits give (5-1)/4 = 1, and 16 digits give 15/4
            // = 3.
            separatorCount = (formatted.replaceAll("-", "").length() - 1) / 4;

            // Adjust cursor position
            if (currentLength > lastLength) {
                // If the formatter turns 12345 into 1234-5, currentLength 6 exceeds lastLength and
                // the dash count rose from 0 to 1, so a cursor at 5 moves to 6, past the new dash.
                if (cursorSeparatorCount != separatorCount && cursorPosition != currentLength)
                    cursorPosition += (separatorCount - cursorSeparatorCount);
            } else if (currentLength < lastLength) {
                if (cursorSeparatorCount != separatorCount && cursorPosition != 0)
                    cursorPosition--;
            } else if (cursorPosition > currentLength)
                cursorPosition = currentLength;

            holder.getEditTextPan().setText(formatted);
            holder.getEditTextPan().setSelection(cursorPosition);

            cursorSeparatorCount = separatorCount;
            lastLength = currentLength;
        }

        holder.getEditTextPan().addTextChangedListener(this);
        adapter.formatSuppressed = false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The logo follows this row's text. The debounced value is ignored.
        adapter.textDebouncer.createWatcher(
                (value) -> updateLogo(holder, (String) value));
    }
}
