/*
 * Comparator that sorts structure type options from highest to lowest confidence.
 */
package solsavo.viewer.presentation;

import java.util.Comparator;

/**
Orders structure type options by descending confidence.
*/
class ConstructorTag implements Comparator
{
    public int compareConfidence(GenericLinkedView.StructureTypeOption a, GenericLinkedView.StructureTypeOption b)
    {
        // The arguments are swapped to give descending order, so an option with confidence 0.9
        // sorts before one with 0.4.
        return Double.compare(b.confidence, a.confidence);
    }

    public int compare(Object a, Object b)
    {
        // Both arguments are cast, so any element that is not a StructureTypeOption throws
        // ClassCastException.
        return compareConfidence((GenericLinkedView.StructureTypeOption)a, (GenericLinkedView.StructureTypeOption)b);
    }
}
