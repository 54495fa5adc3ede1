/*
 * Value key for a table layout: equality and hash cover row, column, span and columns, where
 * columns defaults to 4.
 */
package solsavo.viewer.text;

class TableLayoutKey
{
  int row;
  int column;
  int span;
  int columns = 4;

  private TableLayoutKey()
  {
  }
  
  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof TableLayoutKey)) return false;
    TableLayoutKey tlk = (TableLayoutKey) o;
    return tlk.row == row
        && tlk.column == column
        && tlk.span == span
        && tlk.columns == columns;
  }
  
  @Override
  public int hashCode()
  {
    // Each field has its own multiplier, and overflow just wraps. Example: row 0, column 1, span 0
    // and columns 4 give 3781 + 1135924 = 1139705.
    return row + column * 3781 + span * 38943 + columns * 283981;
  }

  /**
   * The argument is ignored; this constructor delegates to the private one.
   */
  TableLayoutKey(StringTableAncestorListener voidStringTableAncestorListener)
  {
    this();
  }
}
