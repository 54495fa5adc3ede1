/*
 * Marks a slanted bar into a flag grid, one row per channel from the start column's channel up to
 * the end of the end column's span. The edge position changes linearly from row to row, and side
 * decides whether the marked run lies left or right of that edge.
 */
package unnamed;

public class TaskBarRenderer implements Fillable {
  private BarAlignment alignment;
  private byte startColumn;
  private byte endColumn;
  private Side side;

  public TaskBarRenderer(byte startColumn, byte endColumn,
                          Side side, BarAlignment alignment) {
    this.startColumn = startColumn;
    this.endColumn = endColumn;
    this.side = side;
    this.alignment = alignment;
  }

  public void applyGrid(boolean[][] stripeFlags,
      Canvas layout) {
    int drawStartChannel = layout.getChannel(startColumn);
    int drawEndChannel = layout.getChannel(endColumn) + layout.getChannelSpan();
    double width = layout.getWidth();
    double totalChannels = layout.getChannelCount();
    // Positions are measured from the right: channel c maps to width - c * width / channels, so
    // width 100 with 20 channels puts channel 4 at 80.
    double minimum = (width - (drawStartChannel * width) / totalChannels);
    double maximum = (width - (drawEndChannel * width) / totalChannels);

    if (alignment != BarAlignment.FULL) {
      double scaledWidth = width;
      double scaledTotal = totalChannels;
      // Non-FULL alignments shift both ends by the x of the end of channel 15's span; TASK_MIDDLE
      // then shifts them back by one full width.
      double alignMent = ((layout.getChannel(15) + layout.getChannelSpan()) * scaledWidth) / scaledTotal;
      minimum += alignMent;
      maximum += alignMent;
      if (alignment == BarAlignment.TASK_MIDDLE) {
        minimum -= scaledWidth;
        maximum -= scaledWidth;
      }
    }
    for (int channel = drawStartChannel; channel < drawEndChannel; channel++) {
      // Edge position interpolated between the end and start channels, rounded.
      double amount = maximum + 0.5 + (minimum - maximum) * (channel + 0.5 - drawEndChannel)
          / (drawStartChannel - drawEndChannel);
      if (side == Side.LEFT) {
        // LEFT marks from x 0 up to the edge; otherwise the run goes from the edge to the full
        // width.
        LineDrawer.markRegion(stripeFlags, 0, channel, (int)amount, 1);
      }
      else {
        LineDrawer.markRegion(stripeFlags, (int)amount, channel,
                  (int)width - (int)amount, 1);
      }
    }
  }
}
