package solsavo.viewer.presentation;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

import solsavo.viewer.ViewerDefaultSize;

/**
 * AnimatingViewPanel is a panel to show the current state of the animating display.
 */
class AnimatingViewPanel
extends JPanel
implements ViewerDefaultSize
{
	/**
	 * The outer instance.
	 */
	final AnimatingLinkedView view;

	/**
	 * Construct for an outer instance.
	 * @param view AnimatingLinkedView outer instance
	 */
	private AnimatingViewPanel(AnimatingLinkedView view)
	{
		super();
		this.view = view;
	}

	/**
	 * Paint this panel.
	 * @param g graphics context
	 */
	public void paintComponent(Graphics g)
	{
		AnimatingLinkedView.createToolBar();
		view.ensureObjectColors();
		view.paintMainView(g, this, view.state);
	}

	/**
	 * Get the preferred size for the viewer in which this panel is displayed.
	 * This is the main panel's preferred size.
	 * @return preferred size
	 */
	public Dimension getViewerSize()
	{
		return (view.getMainSize());
	}

	AnimatingViewPanel(AnimatingLinkedView view, AnimatingMouseListener tag)
	{
		this(view);
	}
}
