/*
 * A range with step 1 that adds value equality, hashing and text on top of h5.a_2, reading its
 * bounds through a() and b(). A range is empty when a() exceeds b(). All empty ranges compare
 * equal and hash to -1; other ranges must match on both bounds.
 */
package h5;

public final class c_2 extends h5.a_2 {
    public static final a_2 e = new a_2(null);
    private static final c_2 f = new c_2(1, 0);

    public c_2(int first, int last) {
        super(first, last, 1);
    }

    @Override
    public boolean equals(Object other) {
        int sameBounds;
        if (other instanceof c_2) {
            if (this.isEmpty() && ((c_2) other).isEmpty()) {
                return true;
            } else {
                if (this.a() == ((c_2) other).a() && this.b() == ((c_2) other).b()) {
                    sameBounds = 1;
                } else {
                    sameBounds = 0;
                }

                if (sameBounds != 0) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Non-empty bounds 2 and 5 hash to 2*31+5 = 67; the fixed -1 gives every empty range the
        // same hash, as equals requires.
        return this.isEmpty() ? -1 : this.a() * 31 + this.b();
    }

    @Override
    public boolean isEmpty() {
        return this.a() > this.b();
    }

    @Override
    public String toString() {
        StringBuilder builder = (new StringBuilder()).append(this.a());
        int last = this.b();
        String text = builder.append("..").append(last).toString();
        return text;
    }

    public static final class a_2 {
        public a_2(e5.e_2 marker) {
            this();
        }

        private a_2() {
        }
    }
}
