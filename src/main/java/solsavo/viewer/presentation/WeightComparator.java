/*
 * Sorts FieldScore entries with the highest weight first; compare casts both arguments, so other
 * element types throw ClassCastException.
 */
package solsavo.viewer.presentation;

import java.util.Comparator;

class WeightComparator implements Comparator {
    // Orders by descending score.
    public int compareWeights(FieldScore first, FieldScore second) {
        // Double.compare gives zero for equal weights, so a stable sort keeps the original order
        // of ties.
        return Double.compare(second.weight, first.weight);
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareWeights((FieldScore) object1, (FieldScore) object2);
    }
}
