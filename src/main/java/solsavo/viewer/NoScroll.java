package solsavo.viewer;

/**
 * Marks a viewer that sizes itself to its content and is not put in a scroll pane.
 */
public interface NoScroll {
}
