/*
 * Panel that reports twice its normal preferred width, leaving the height unchanged.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

// panel which is double width
class DoubleWidthPanel extends JPanel
{
	final FrameController outer;

	DoubleWidthPanel(FrameController data)
	{
		super();
		outer = data;
	}

	public Dimension getPreferredSize()
	{
		Dimension dim = super.getPreferredSize();
		// Only the preferred width is doubled, e.g. 150 by 40 becomes 300 by 40.
		dim.width *= 2;
		return dim;
	}
}
