package unnamed;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Keeps a GraphWindow in step with its scrollbar. A new value becomes the scroll offset. In follow
 * mode the host then selects the item starting at that offset and the range is recomputed from the
 * caret. The canvas is repainted either way.
 */
class ScrollListener implements AdjustmentListener
{
	final GraphWindow graphWindow;

	ScrollListener( GraphWindow graphWindow )
	{
		this.graphWindow = graphWindow;
	}

	public void adjustmentValueChanged( AdjustmentEvent event )
	{
		// Events carrying the current offset return early, skipping selection and repaint.
		if ( this.graphWindow.scrollOffset == event.getValue() )
		{
			return;
		}
		this.graphWindow.scrollOffset = event.getValue();
		if ( this.graphWindow.followMode )
		{
			// The offset indexes startItem directly, so the scrollbar range must stay within that
			// array.
			this.graphWindow.host.select( this.graphWindow.dataSet.startItem[this.graphWindow.scrollOffset], false );
			this.graphWindow.computeRange( this.graphWindow.host.getCaretLine(), this.graphWindow.host.getCaretColumn() );
		}
		this.graphWindow.canvas.repaint();
	}
}
