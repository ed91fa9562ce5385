package ir.talrivio.rmp.Util;

import strings.StringHelper;

public abstract class PersianNumbers {

    private static final String[] ones = {" یک ", " دو ", " سه ", " چهار ", " پنج ", " شش ", " هفت ", " هشت ", " نه "};
    private static final String[] tens = {" بیست ", " سی ", " چهل ", " پنجاه ", " شصت ", " هفتاد ", " هشتاد ", " نود "};
    private static final String[] hundreds = {" یکصد ", " دویست ", " سیصد ", " چهارصد ", " پانصد ", " ششصد ", " هفتصد ", " هشتصد ", " نهصد "};
    private static final String[] teens = {" ده ", " یازده ", " دوازده ", " سیزده ", " چهارده ", " پانزده ", " شانزده ", " هفده ", " هیجده ", " نوزده "};


    public static String format(long number) {
        return formatWithSeparator(number, "،");
    }

    public static String formatWithSeparator(long number, String separator) {
        // Digit count from log10, e.g. 12345 gives floor(4.09) + 1 = 5. Zero and negatives give no
        // positive count, so they fall to the plain append below.
        int lenfNum = (int) Math.floor(Math.log10(number)) + 1;

        StringBuffer result = new StringBuffer();

        if (lenfNum > 3) {
            // Digits are appended from the last one and the buffer is reversed afterwards
            int o = lenfNum - 1;
            int i = 0;
            while (o >= 0) {
                long c = number % 10;
                number /= 10;

                ++i;
                // A separator follows every third digit from the right, except after the leading
                // digit: 1234567 becomes 1،234،567. Reversing the buffer also reverses a
                // multi-character separator.
                if ((i % 3) == 0 && o != 0) {
                    result.append(c).append(separator);
                } else {
                    result.append(c);
                }
                --o;
            }
            result.reverse();
        } else {
            result.append(number);
        }

        return result.toString();
    }

    public static String formatNumericString(String numericString) {
        // A null or empty string formats as 0; non-numeric text throws NumberFormatException.
        return formatWithSeparator(StringHelper.isNotEmpty(numericString) ? Long.parseLong(numericString) : 0L, "،");
    }


}
