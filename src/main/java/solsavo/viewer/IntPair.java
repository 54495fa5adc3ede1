package solsavo.viewer;

/**
 * The IntPair class represents a minimal object holding a pair of integers
 */
class IntPair {
    private int first, second;

    IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
