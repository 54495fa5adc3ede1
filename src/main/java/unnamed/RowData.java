package unnamed;

/**
 * A row of a check table: the text of each of its columns.
 */
public interface RowData
{
	/** The text shown in the given column. */
	String getDisplayName(int column);
}
