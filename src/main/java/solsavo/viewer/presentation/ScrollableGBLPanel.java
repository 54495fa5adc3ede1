package solsavo.viewer.presentation;

import flgl.gui_util.GBLPanel;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.Scrollable;

/**
 * Scrollable GBLPanel to hold user interface
 * elements in a scrollable container.
 */
class ScrollableGBLPanel
extends GBLPanel
implements Scrollable
{
	/**
	 * Private constructor.
	 */
	private ScrollableGBLPanel()
	{
		super();
	}

	/**
	 * The size to use to display this component in a scrolling container.
	 * @return this component's preferred size
	 */
	public Dimension getPreferredScrollableViewportSize()
	{
		return getPreferredSize();
	}

	/**
	 * The scroll increment when the visible viewport is completely changed.
	 * @param visibleRect the currently visible portion of this component
	 * @param orientation the direction being scrolled
	 * @param direction 1 is down or right, -1 is up or left
	 * @return the number of pixels to scroll
	 */
	public int getScrollableBlockIncrement(
		Rectangle visibleRect,
		int orientation,
		int direction)
	{
		return 10;
	}

	/**
	 * Whether or not a scroll pane should resize this component
	 * to match the scroll pane's height.  Return <code>true</code>
	 * to resize this component, <code>false</code> to use this
	 * component's preferred size.
	 * @return whether to resize this component
	 */
	public boolean getScrollableTracksViewportHeight()
	{
		return true;
	}

	/**
	 * Whether or not a scroll pane should resize this component
	 * to match the scroll pane's width.  Return <code>true</code>
	 * to resize this component, <code>false</code> to use this
	 * component's preferred size.
	 * @return whether to resize this component
	 */
	public boolean getScrollableTracksViewportWidth()
	{
		return true;
	}

	/**
	 * The scroll increment for a unit scroll.
	 * @param visibleRect the currently visible portion of this component
	 * @param orientation the direction being scrolled
	 * @param direction 1 is down or right, -1 is up or left
	 * @return the number of pixels to scroll
	 */
	public int getScrollableUnitIncrement(
		Rectangle visibleRect,
		int orientation,
		int direction)
	{
		return 1;
	}

	ScrollableGBLPanel(AccessorTagA tag)
	{
		this();
	}

}
