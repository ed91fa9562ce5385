/*
 * Holds three values that are set once in the constructor through final fields. Only the first and
 * third values have getters.
 */
package ir.talrivio.rmp.dto;

/**
 * Three values returned together.
 */
public class Triplet<A, B, C> {
    private final A first;
    private final B second;
    private final C third;

    public Triplet(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public A getFirst() {
        return first;
    }

    public C getThird() {
        return third;
    }
}
