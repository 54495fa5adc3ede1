package graphics.layout;

/**
 * Is told when the selection of a Layout changes.
 */
public interface LayoutSelectionObserver {
    /** @param adjusting  true while the selection is still being changed. */
    public void selectionsChanged(boolean adjusting);
}
