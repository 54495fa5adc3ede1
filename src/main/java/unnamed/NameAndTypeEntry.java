package unnamed;

/**
 * Constant pool NameAndType record type.
 *
 */
public class NameAndTypeEntry extends IndexHolder
{
    private int row;
    private int column;

    /**
     * Makes a IndexHolder representing a CONSTANT_NameAndType_info.
     *
     * @param row       the row index
     * @param column    the column index
     */
    public NameAndTypeEntry(int row, int column)
    {
        super(12);
        this.row = row;
        this.column = column;
    }

    public int getRow()
    {
        return row;
    }

    public int getColumn()
    {
        return column;
    }
}
