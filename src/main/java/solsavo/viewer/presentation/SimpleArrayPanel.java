package solsavo.viewer.presentation;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Panel to show the list or array being visualized.
 */
class SimpleArrayPanel
extends JPanel
{
	/**
	 * The outer instance.
	 */
	final SimplePresentationArrayView view;

	/**
	 * Construct for an outer instance.
	 * @param view the outer instance
	 * @param e whether to be double buffered
	 */
	SimpleArrayPanel(SimplePresentationArrayView view, boolean e)
	{
		super(e);
		this.view = view;
	}

	/**
	 * Paint this panel.
	 * @param g the graphics context
	 */
	public void paintComponent(Graphics g)
	{
		view.paintMainView(g);
	}
}
