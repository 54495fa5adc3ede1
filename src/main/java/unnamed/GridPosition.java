package unnamed;

class GridPosition {

    private int row;
    private int column;

    private GridPosition() {}

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GridPosition)) return false;
        GridPosition gpo = (GridPosition)o;
        return row == gpo.row && column == gpo.column;
    }

    @Override
    public int hashCode() {
        return (row * 4) + column;
    }

}
