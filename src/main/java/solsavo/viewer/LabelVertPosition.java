package solsavo.viewer;

/**
 * Where a viewer's label sits up and down its frame: at the top, centred or at the bottom.
 */
public enum LabelVertPosition {
    TOP,
    CENTER,
    BOTTOM
}
