/*
 * Converts between Latin digits and Persian or Arabic-Indic digits, and strips strings down to
 * digits or decimal numbers. extractDigits and extractDecimal first call normalizeDigits, which
 * maps non-Latin digits to Latin through convertNonLatinDigits, and then remove everything else.
 * toPersianDigits goes the other way for display.
 */
package ir.talrivio.rmp.Util;

public abstract class DigitConverter {

    private static final String[] latinDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    private static final String[] persianDigits = {"۰", "۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹"};
    private static final String[] arabicDigits = {"٠","١","٢","٣","٤","٥","٦","٧","٨","٩"};

    /**
     * Code points of the characters in persianDigits, in the same order, so each index equals the
     * digit's value; the Alt array holds the same values.
     */
    private final static int[] persianCodePoints = {1776, 1777, 1778, 1779, 1780, 1781, 1782, 1783, 1784, 1785};
    private final static int[] persianCodePointsAlt = {1776, 1777, 1778, 1779, 1780, 1781, 1782, 1783, 1784, 1785};

    /**
     * Code points of the characters in arabicDigits, indexed the same way; convertNonLatinDigits
     * reads the Alt copy.
     */
    private final static int[] arabicCodePoints = {1632, 1633, 1634, 1635, 1636, 1637, 1638, 1639, 1640, 1641};
    private final static int[] arabicCodePointsAlt = {1632, 1633, 1634, 1635, 1636, 1637, 1638, 1639, 1640, 1641};

    /**
     * Accepts only Latin digits, and an empty string matches.
     */
    public static boolean isDigitsOnly(String input)
    {
        return input.matches("^[0-9]*$");
    }

    /**
     * Keeps digits and every dot, so "۱۲.۵ kg" gives "12.5" while "1.2.3" stays as it is. Empty or
     * blank input gives "".
     */
    public static String extractDecimal( String value )
    {
        return text.StringUtils.isNotEmpty(value) && !text.StringUtils.isBlank(value) ? normalizeDigits(value).replaceAll("[^\\d.]", "") : "";
    }

    public static String extractDigits( String value )
    {
        // Example: "+98 ۹۱۲" gives "98912". A blank string passes normalizeDigits unchanged and
        // then loses its spaces here.
        return text.StringUtils.isNotEmpty(value)  ? normalizeDigits(value).replaceAll("[^\\d]", "") : "";
    }

    public static String normalizeDigits( String value )
    {
        // Empty or blank values come back unchanged.
        return text.StringUtils.isNotEmpty(value) && !text.StringUtils.isBlank(value)  ? convertNonLatinDigits(value) : value;
    }

    /**
     * Each char's code point is checked against the two consecutive ranges, and the digit is its
     * offset from the range start. For example, the Persian seven, 1783, gives 1783 - 1776 = 7.
     * Other chars are copied one at a time, so surrogate pairs stay intact.
     */
    public static String convertNonLatinDigits(String input) {

        String outputValue = "";
        char c;
        int length = input.length();

        if (length == 0) {
            return outputValue;
        }

        for (int i = 0; i < length; i++) {
            c = input.charAt(i);
            int codePoint = Character.codePointAt(input, i);
            if ( arabicCodePointsAlt[0] <= codePoint && codePoint <= arabicCodePointsAlt[9]  ) {
                int num = arabicCodePointsAlt[ java.util.Arrays.binarySearch(arabicCodePointsAlt, codePoint) ] - arabicCodePointsAlt[0];
                outputValue += String.valueOf(num);

            }
            else if ( persianCodePoints[0] <= codePoint && codePoint <= persianCodePoints[9]  )  {
                int num = persianCodePoints[ java.util.Arrays.binarySearch(persianCodePoints, codePoint) ] - persianCodePoints[0];
                outputValue += String.valueOf(num);

            }
            else
                outputValue += String.valueOf(c);

        }

        return outputValue;
    }

    /**
     * Only '0' to '9' change, using the char's value as the index into persianDigits: "A12"
     * becomes "A۱۲", and empty input gives "".
     */
    public static String toPersianDigits(String input)
    {
        String outputValue = "";
        char c;
        int length = input.length();

        if (length == 0) {
            return outputValue;
        }


        for (int i = 0; i < length; i++) {
            c = input.charAt(i);
            if ( '0' <= c && c <='9' )
            {
                int num = Integer.parseInt(String.valueOf(c));

                outputValue += persianDigits[num];
            }

            else
                outputValue += String.valueOf(c);

        }

        return outputValue;

    }

}
