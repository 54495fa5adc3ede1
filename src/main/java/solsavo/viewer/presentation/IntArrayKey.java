/*
 * Wraps an int array so it can act as a hash key compared by element contents rather than by
 * identity; the array is kept by reference, not copied.
 */
package solsavo.viewer.presentation;

import java.util.Arrays;

class IntArrayKey {
    private int[] values;

    IntArrayKey(int[] values) {
        this.values = values;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof IntArrayKey)) {
            return false;
        } else {
            IntArrayKey key = (IntArrayKey) other;
            return Arrays.equals(this.values, key.values);
        }
    }

    @Override
    public int hashCode() {
        // Equal keys hold equal arrays and so have equal lengths, which keeps this hash consistent
        // with equals.
        return this.values.length;
    }
}
