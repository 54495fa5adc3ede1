/*
 * Marks a slanted band of cells in a boolean grid, from the row of startColumn to the end of the
 * row of endColumn. Each grid row gets one horizontal run, and the slope comes from the layout's
 * width-to-height ratio.
 */
package unnamed;

public class TaskBarPainter
implements Fillable
{

  private byte startColumn;
  private byte endColumn;
  private BarAlignment taskType;

  public TaskBarPainter(byte startColumn, byte endColumn, BarAlignment taskType)
  {
    this.startColumn = startColumn;
    this.endColumn = endColumn;
    this.taskType = taskType;
  }

  public void applyGrid(boolean[][] grid, Canvas layout)
  {
    int start = layout.getRowFor(startColumn);
    int end = layout.getRowFor(endColumn) + layout.getRowHeight();
    double width = layout.getWidth();
    double height = layout.getHeight();
    double span = LineDrawer.computeStepCount(width, height, layout);
    // x1 and x2 are the band's edges at the start and end rows, shifted left by half the span.
    double x1 = width - start * width / height - span / 2.0d;
    double x2 = width - end * width / height - span / 2.0d;
    if (taskType != BarAlignment.FULL)
    {
      double offset = (layout.getRowFor(15) + layout.getRowHeight()) * width / height;
      x1 += offset;
      x2 += offset;
      if (taskType == BarAlignment.TASK_MIDDLE)
      {
        x1 -= width;
        x2 -= width;
      }
    }
    for (int y = start; y < end; y++)
    {
      // Interpolates using the row centre: where y + 0.5 equals end this gives x2 + 0.5, and where
      // it equals start it gives x1 + 0.5.
      double xStart = x2 + 0.5 + (x1 - x2) * (y + 0.5 - end) / (start - end);
      double xEnd = xStart + span;
      // The run is clamped to columns 0 through width.
      int left = Math.max((int) xStart, 0);
      LineDrawer.markRegion(grid, left, y, Math.min((int) xEnd, (int) width) - left, 1);
    }
  }

}
