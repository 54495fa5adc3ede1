package solsavo.viewer.presentation;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Panel that paints the list view.
 */
class BasicListPanel
extends JPanel
{
	/**
	 * The outer instance.
	 */
	final BasicPresentationListView view;

	/**
	 * Construct for an outer instance.
	 * @param view the outer instance
	 * @param d whether or not the panel is double-buffered
	 */
	BasicListPanel(BasicPresentationListView view, boolean d)
	{
		super(d);
		this.view = view;
	}

	/**
	 * Paint the main view.
	 * @param g graphics context
	 */
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		view.paintList(view.mainPanel ,g);
	}
}
