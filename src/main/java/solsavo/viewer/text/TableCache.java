/*
 * Plain holder for a window of table cells: start cell and spans, parallel 2D value, text,
 * selection and visibility grids, and row and column counts.
 */
package solsavo.viewer.text;

import solsavo.viewer.jgrdi.Value;

class TableCache
{
  int startRow;
  int startColumn;
  int rowSpan;
  int columnSpan;
  boolean[][] selectedFlags;
  Value[][] valueGrid;
  String[][] textGrid;
  boolean[][] visibleFlags;
  int rowCount;
  int columnCount;

  private TableCache()
  {
  }
  
  /**
   * The argument is ignored; this constructor delegates to the private no-argument one.
   */
  TableCache(StringTableAncestorListener voidStringTableAncestorListener)
  {
    this();
  }
}
