package ir.talrivio.rmp.Util;

/**
 * Reads an amount typed or stored as text: Persian or Arabic digits and any separators are
 * allowed. Text without digits reads as 0.
 */
public class AmountParser {

    public static long parseAmount(String text) {
        String digits = text == null ? "" : DigitConverter.normalizeDigits(text).replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
