/*
 * Pairs a flag with a count; only its own code can construct one.
 */
package unnamed;

final class BoolIntPair {

    private boolean flag;
    private int count;

    private BoolIntPair(final boolean flag, final int count) {
        this.flag = flag;
        this.count = count;
    }

}
