/*
 * Column metrics read from Parser2's static fixedFlags, widths and minWidths arrays at the given
 * short index; an out-of-range index throws.
 */
package unnamed;

class ShortTableLookup implements ColumnMetrics
{
  public boolean isFixed(short index)
  {
    return Parser2.fixedFlags[index];
  }

  public double getWidth(short index)
  {
    return Parser2.widths[index];
  }

  public double getMinWidth(short index)
  {
    return Parser2.minWidths[index];
  }
}
