package text;

/**
 * Null-safe text checks used across the app. Several names stand for one check, as the callers
 * use them: isNotEmpty = hasText = hasValue, and equals = isEqual = areEqual = isSame = sameText =
 * matches.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True for null or "". */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** True for null, "" or only whitespace. */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    /** True when s has at least one character and all are digits. */
    public static boolean isNumeric(CharSequence s) {
        if (isEmpty(s)) return false;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) return false;
        }
        return true;
    }

    /** Same characters, or both null. */
    public static boolean equals(CharSequence a, CharSequence b) {
        return a == null ? b == null : b != null && a.toString().contentEquals(b);
    }

    public static boolean contains(CharSequence s, CharSequence part) {
        return s != null && part != null && s.toString().contains(part);
    }

    public static boolean startsWith(String s, String prefix) {
        return s != null && prefix != null && s.startsWith(prefix);
    }

    public static boolean hasText(CharSequence s) { return isNotEmpty(s); }

    public static boolean hasValue(CharSequence s) { return isNotEmpty(s); }

    public static boolean isEqual(CharSequence a, CharSequence b) { return equals(a, b); }

    public static boolean areEqual(CharSequence a, CharSequence b) { return equals(a, b); }

    public static boolean isSame(CharSequence a, CharSequence b) { return equals(a, b); }

    public static boolean sameText(CharSequence a, CharSequence b) { return equals(a, b); }

    public static boolean matches(CharSequence a, CharSequence b) { return equals(a, b); }
}
