/*
 * Iterates ints from a start toward an end by a fixed step: a() returns the pending value and
 * advances it, and hasNext() reports whether one remains. Start 1, end 3, step 1 yields 1, 2, 3.
 */
package h5;

import java.util.NoSuchElementException;

import x4.z_2;

public final class b_2 extends z_2 {
    private final int a;
    private final int b;
    private boolean c;
    private int d;

    public b_2(int start, int end, int step) {
        this.a = step;
        this.b = end;
        this.c = step > 0 ? start <= end : start >= end;
        this.d = !this.c ? end : start;
    }

    @Override
    public int a() {
        int value = this.d;
        if (value == this.b) {
            if (!this.c) {
                throw new NoSuchElementException();
            }
            this.c = false;
        } else {
            this.d = this.a + value;
        }

        return value;
    }

    @Override
    public boolean hasNext() {
        return this.c;
    }
}
