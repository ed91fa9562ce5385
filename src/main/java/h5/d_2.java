/*
 * Public static forwarders to f_2's clamps and descending-range factory, so callers outside the
 * package can reach them.
 */
package h5;

public abstract class d_2 extends f_2 {
    public static int a(int value, int minimum) {
        return f_2.a(value, minimum);
    }

    public static int b(int value, int maximum) {
        return f_2.b(value, maximum);
    }

    public static a_2 c(int start, int end) {
        return f_2.c(start, end);
    }
}
