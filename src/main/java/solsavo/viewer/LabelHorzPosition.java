package solsavo.viewer;

/**
 * Where a viewer's label sits across its frame: at the left, centred or at the right.
 */
public enum LabelHorzPosition {
    LEFT,
    CENTER,
    RIGHT
}
