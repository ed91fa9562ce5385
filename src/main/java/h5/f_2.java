package h5;

abstract class f_2 extends e_2 {
    /**
     * Raises value to minimum: a(3, 5) gives 5, a(8, 5) gives 8.
     */
    public static int a(int value, int minimum) {
        return value < minimum ? minimum : value;
    }

    /**
     * Lowers value to maximum: b(8, 5) gives 5, b(3, 5) gives 3.
     */
    public static int b(int value, int maximum) {
        return value > maximum ? maximum : value;
    }

    // Descending progression from start to end with step -1
    public static a_2 c(int start, int end) {
        return a_2.d.a(start, end, -1);
    }
}
