/*
 * Plain holder for a window of list rows: start position, parallel name, value and flag arrays, a
 * count and two row lists.
 */
package solsavo.viewer.text;

import java.util.List;

import solsavo.viewer.jgrdi.Value;

class StringRowCache
{
  int startRow;
  int startColumn;
  String[] names;
  Value[] values;
  boolean[] flags;
  int count;
  List pendingRows;
  List visibleRows;

  private StringRowCache()
  {
  }
  
  /**
   * The argument is ignored; this constructor only delegates to the private one.
   */
  StringRowCache(StringListViewAccess voidAccess)
  {
    this();
  }
}
