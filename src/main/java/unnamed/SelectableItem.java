package unnamed;

/**
 * A viewer frame that SelectionBorder draws around: thin while selected, thick while
 * highlighted (as a drop target).
 */
interface SelectableItem {
    /**
     * Selected gives the thin border; highlighted gives the thick drop-target one.
     */
    boolean isSelected();

    boolean isHighlighted();
}
