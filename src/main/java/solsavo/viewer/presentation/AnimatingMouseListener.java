package solsavo.viewer.presentation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class AnimatingMouseListener
extends MouseAdapter
{
	/**
	 * The outer instance.
	 */
	final AnimatingLinkedView view;

	/**
	 * Construct for an outer instance.
	 *
	 * @param view
	 *            the outer instance
	 */
	AnimatingMouseListener(AnimatingLinkedView view)
	{
		this.view = view;
	}

	/**
	 * Handle a mouse-down.
	 *
	 * @param e
	 *            event describing the mouse-down
	 */
	public void mousePressed(MouseEvent e)
	{
		view.updateSelection(e, view.state);
	}

}
