package solsavo.viewer.presentation;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Scrollable implementation of the MainRoot class.
 */
class ScrollableMainRoot
extends PresentationView.MainRoot
implements Scrollable
{
	/**
	 * The outer instance.
	 */
	final PresentationView view;

	/**
	 * Initialize for the given view.
	 * @param view the outer instance
	 */
	private ScrollableMainRoot(PresentationView view)
	{
		view.super();
		this.view = view;
	}

	/**
	 * The size to use to display this component in a scrolling container.
	 * It is the same as the preferred size.
	 * @return this component's preferred size
	 */
	public Dimension getPreferredScrollableViewportSize()
	{
		return getPreferredSize();
	}

	/**
	 * The scroll increment when the visible viewport is completely changed.
	 * <p>
	 * This version of the method returns the viewport size less one pixel,
	 * and at least one.
	 * </p>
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
		if (orientation == SwingConstants.VERTICAL)
		{
			return (Math.max(1, visibleRect.height - 1));
		}
		else
		{
			return (Math.max(1, visibleRect.width - 1));
		}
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
		return view.tracksViewportHeight;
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
		return view.tracksViewportWidth;
	}

	/**
	 * The scroll increment for a unit scroll, as given by the view.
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
		return (view.getScrollableUnitIncrement(
			visibleRect,
			orientation,
			direction));
	}

	ScrollableMainRoot(PresentationView view, AccessorTagA tag)
	{
		this(view);
	}
}
