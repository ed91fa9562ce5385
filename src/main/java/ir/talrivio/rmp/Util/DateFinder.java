/*
 * Returns the first substring matching a regex, by default four digits, slash, two digits, slash,
 * two digits.
 */
package ir.talrivio.rmp.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateFinder {

    private final String datePattern = "\\d{4}/\\d{2}/\\d{2}";

    public String findDate(String text) {
        return findMatch(text, datePattern);
    }

    /**
     * Compiles the pattern on each call; no match gives an empty string, not null.
     */
    public String findMatch(String text, String pattern) {
        Matcher matcher = Pattern.compile(pattern).matcher(text);

        if (matcher.find()) {
            return matcher.group();
        } else {
            return "";
        }
    }

}
