package solsavo.viewer.presentation;

import java.awt.Container;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

/**
 * Reconfigures the list view when the main panel's ancestors move or resize.
 */
class BasicListAncestorListener
extends HierarchyBoundsAdapter
{
	/**
	 * The outer instance.
	 */
	final BasicPresentationListView view;

	/**
	 * Construct for an outer instance.
	 * @param view the outer instance
	 */
	BasicListAncestorListener(BasicPresentationListView view)
	{
		this.view = view;
	}

	/**
	 * Handle an ancestor move.
	 * @param he the hierarchy event
	 */
	public void ancestorMoved(HierarchyEvent he)
	{
		if (he.getChanged() != view.mainPanel.getParent())
		{
			return;
		}
		view.configure();
	}

	/**
	 * Handle an ancestor resize.
	 * @param he the hierarchy event
	 */
	public void ancestorResized(HierarchyEvent he)
	{
		Container	container;

		container = view.mainPanel.getParent();
		if (container == null  ||
			he.getChanged() != container.getParent())
		{
			return;
		}
		view.configure();
	}
}
