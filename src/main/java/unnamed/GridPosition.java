/*
 * A mutable pair of ints reached only through static accessors: getScaleX and setScaleX use
 * column, getScaleY and setScaleY use row. Equality compares both fields.
 */
package unnamed;

class GridPosition {

    private int row;
    private int column;

    private GridPosition() {}

    /** The constructor AwtSwingUtils calls (with null). */
    GridPosition(AwtSwingUtils unused) {
        this();
    }

    /** Horizontal scale of a screen. */
    static int getScaleX(GridPosition p) {
        return p.column;
    }

    static void setScaleX(GridPosition p, int scale) {
        p.column = scale;
    }

    /** Vertical scale of a screen. */
    static int getScaleY(GridPosition p) {
        return p.row;
    }

    static void setScaleY(GridPosition p, int scale) {
        p.row = scale;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GridPosition)) return false;
        GridPosition gpo = (GridPosition)o;
        return row == gpo.row && column == gpo.column;
    }

    @Override
    public int hashCode() {
        // Equal positions get equal codes, while distinct ones can share one; row 1, column 2 and
        // row 0, column 6 both give 6.
        return (row * 4) + column;
    }

}
