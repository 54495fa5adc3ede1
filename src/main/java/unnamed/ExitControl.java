package unnamed;

/**
 * Equality of floating-point values as the == operator has it: NaN equals nothing, and the two
 * zeros are equal.
 */
class ExitControl {
    /**
     * Not Double.compare or equals, which treat NaN as equal to itself and -0.0 as differing from
     * 0.0.
     */
    static boolean isEqual(double x, double y) {
        return x == y;
    }

    static boolean isEqual(float x, float y) {
        return x == y;
    }
}
