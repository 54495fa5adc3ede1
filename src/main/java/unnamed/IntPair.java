/*
 * Mutable holder of two public int values, built through a package-private constructor.
 */
package unnamed;

class IntPair {
    public int first;
    public int second;

    IntPair() {
    }

}
