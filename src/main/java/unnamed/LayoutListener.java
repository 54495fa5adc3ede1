package unnamed;

/**
 * Hears what an {@link ActionPanel2} reports to a find dialog: a change of its marks or
 * selection, the bounds of the selection and the scroll position of the active view.
 */
public interface LayoutListener {

    /** A change of kind column: 3 when the marks were cleared, 4 for the selection. */
    public abstract void setColumn(int column);

    /** The bounds of the selection: first row and column, last row and column. */
    public abstract void setBounds(int x, int y, int width, int height);

    /** The top row and left column of the active view. */
    public abstract void setSize(int width, int height);
}
