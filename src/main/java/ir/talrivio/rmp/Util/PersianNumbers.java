/*
 * Formats whole numbers for display, either as digits in groups of three joined by a separator or
 * as Persian words built from the arrays below. format and formatNumericString use the "،"
 * separator, and formatNumericString parses its string first, treating empty as 0.
 */
package ir.talrivio.rmp.Util;

import text.StringUtils;

public abstract class PersianNumbers {

    private static final String[] ones = {" یک ", " دو ", " سه ", " چهار ", " پنج ", " شش ", " هفت ", " هشت ", " نه "};
    private static final String[] tens = {" بیست ", " سی ", " چهل ", " پنجاه ", " شصت ", " هفتاد ", " هشتاد ", " نود "};
    private static final String[] hundreds = {" یکصد ", " دویست ", " سیصد ", " چهارصد ", " پانصد ", " ششصد ", " هفتصد ", " هشتصد ", " نهصد "};
    private static final String[] teens = {" ده ", " یازده ", " دوازده ", " سیزده ", " چهارده ", " پانزده ", " شانزده ", " هفده ", " هیجده ", " نوزده "};


    public static String format(long number) {
        return formatWithSeparator(number, "،");
    }

    public static String formatWithSeparator(long number, String separator) {
        // Digit count from log10: 1250 gives floor(3.097) + 1 = 4, so only numbers of four or more
        // digits are grouped.
        int lenfNum = (int) Math.floor(Math.log10(number)) + 1;

        StringBuffer result = new StringBuffer();

        if (lenfNum > 3) {
            // Digits are appended from the last one and the buffer is reversed afterwards
            int o = lenfNum - 1;
            int i = 0;
            // Digits come off the end one at a time, with a separator after every third digit
            // except the first. For 1250 the buffer becomes "052،1", and reversing it gives
            // "1،250".
            while (o >= 0) {
                long c = number % 10;
                number /= 10;

                ++i;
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

    /**
     * The number in Persian words from the arrays above, groups of three joined by "و", e.g. 1250
     * gives "یک هزار و دویست و پنجاه". Zero gives "صفر".
     */
    public static String toWords(long number) {
        if (number <= 0) return "صفر";
        String[] scales = {"", " هزار ", " میلیون ", " میلیارد ", " تریلیون ", " تریلیارد ", " کوادریلیون "};
        String out = "";
        // Each pass takes the lowest three digits and s picks the scale word, so 1250 yields the
        // group 250 with no scale word and then 1 with " هزار ".
        for (int s = 0; number > 0; s++, number /= 1000) {
            int n = (int) (number % 1000);
            // An all-zero group, such as the middle one in 1000005, adds neither words nor a scale
            // word.
            if (n == 0) continue;
            StringBuilder group = new StringBuilder();
            if (n >= 100) group.append(hundreds[n / 100 - 1]);
            n %= 100;
            // 45 gives tens[2] "چهل", then "و", then ones[4] "پنج"; numbers from 10 to 19 come
            // from teens, so 15 gives teens[5].
            String rest = n >= 20 ? tens[n / 10 - 2] + (n % 10 > 0 ? "و" + ones[n % 10 - 1] : "")
                    : n >= 10 ? teens[n - 10] : n > 0 ? ones[n - 1] : "";
            if (!rest.isEmpty()) group.append(group.length() > 0 ? "و" : "").append(rest);
            // New groups go in front, joined to the lower groups already built by "و".
            out = group + scales[s] + (out.isEmpty() ? "" : "و" + out);
        }
        // The arrays pad every word with spaces, so trimming and collapsing runs of spaces leave
        // single spaces.
        return out.trim().replaceAll(" +", " ");
    }

    public static String formatNumericString(String numericString) {
        // Text that is not a whole number throws NumberFormatException.
        return formatWithSeparator(StringUtils.isNotEmpty(numericString) ? Long.parseLong(numericString) : 0L, "،");
    }


}
