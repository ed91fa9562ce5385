package ir.talrivio.rmp.Util;

import android.widget.TextView;

/**
 * Writes an amount typed in rials into a TextView in Persian words, e.g. under an amount field.
 * The screens call it as showAmountInWords, updateWords, updateAmountText or formatInto.
 */
public class AmountTextFormatter {

    /**
     * amount may hold separators and Persian digits. inToman shows it divided by ten in tomans,
     * otherwise in rials. An amount under one unit clears the view.
     */
    public void showAmountInWords(TextView view, String amount, boolean inToman) {
        long value = AmountParser.parseAmount(amount) / (inToman ? 10 : 1);
        view.setText(value == 0 ? "" : PersianNumbers.toWords(value) + (inToman ? " تومان" : " ریال"));
    }

    public void updateWords(TextView view, String amount, boolean inToman) {
        showAmountInWords(view, amount, inToman);
    }

    public void updateAmountText(TextView view, String amount, boolean inToman) {
        showAmountInWords(view, amount, inToman);
    }

    public void formatInto(TextView view, String amount, boolean inToman) {
        showAmountInWords(view, amount, inToman);
    }
}
