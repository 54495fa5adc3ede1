package unnamed;

/**
 * Pairs an index with a label.
 *
 */
public class IndexedLabel {
   int index;

   String label;
}
