/*
 * A mutable pair of one int and one double, both public fields.
 */
package unnamed;

class IntDoublePair {
    public int intValue;
    public double doubleValue;

    IntDoublePair(int intValue, double doubleValue) {
        this.intValue = intValue;
        this.doubleValue = doubleValue;
    }
}
