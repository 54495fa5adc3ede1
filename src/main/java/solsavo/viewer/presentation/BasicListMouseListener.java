/*
 * On a mouse press, turns the pointer position into a list index, flips it when the list is
 * reversed, and records the selected index and part in the view. Each step reads the view's
 * current layout state, offsets and renderer, so it only works once a layout exists.
 */
package solsavo.viewer.presentation;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Selects the list element under a mouse press.
 */
class BasicListMouseListener
extends MouseAdapter
{
	/**
	 * The outer instance.
	 */
	final BasicPresentationListView view;

	/**
	 * Construct for an outer instance.
	 * @param view the outer instance
	 */
	BasicListMouseListener(BasicPresentationListView view)
	{
		this.view = view;
	}

	/**
	 * Handle a mouse-down.
	 * @param e event describing the mouse-down
	 */
	public void mousePressed(MouseEvent e)
	{
		ElementLayoutState	layout;
		int					index;
		Rectangle			bounds;
		int					mouseX;
		int					mouseY;
		int					element;
		boolean				selectable;

		layout = view.layoutState;
		if (layout == null)
		{
			return;
		}
		// Clearing first means any press that misses an element ends with no selection.
		view.selectedIndex = -1;
		mouseY = e.getY();
		mouseX = e.getX();
		if (view.showVertical())
		{
			// Example: startOffset 10, edge 4, element height 20, mouseY 55 gives (55 - 10 - 2) /
			// 20 = 2.
			index = (mouseY - view.startOffset - view.elementRenderer.getEdge() / 2)
				/ view.elementRenderer.getElementHeight();
		}
		else
		{
			index = (mouseX - view.startOffset - view.elementRenderer.getEdge() / 2)
				/ view.elementRenderer.getElementWidth();
		}
		if (view.showReversed())
		{
			// Example: with indexCount 5, a computed index of 1 maps to 3.
			index = view.indexCount - index - 1;
		}
		if (index >= 0  &&  index < layout.maxIndex)
		{
			bounds = view.getElementBounds(index);
			// The layout only holds elements from minIndex on, so the index is made relative to
			// that range.
			element = index - layout.minIndex;
			if (element < 0  ||  element >= layout.count)
			{
				return;
			}
			// A missing or empty element is passed as not selectable.
			selectable = layout.elements[element] != null
				&&	!layout.elements[element].empty;
			element = view.elementRenderer.getItemContainingPoint(
				bounds,
				selectable,
				mouseX,
				mouseY);
			// A result of -2 leaves the selection cleared; any other result selects the index,
			// with -1 picking part 1 only when labels can be selected.
			if (element != -2)
			{
				view.selectedIndex = index;
				if (view.labelSelectable  &&
					element == -1)
				{
					view.selectedPart = 1;
				}
				else
				{
					view.selectedPart = 0;
				}
			}
		}
		view.configure();
	}
}
