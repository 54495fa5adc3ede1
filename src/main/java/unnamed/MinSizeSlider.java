package unnamed;

import java.awt.Dimension;

import javax.swing.JSlider;

/**
 * The delay slider of a debugger menu: it keeps its preferred size in the
 * menu's layout.
 */
class MinSizeSlider extends JSlider
{
	MinSizeSlider(SliderMenuPanel panel, int min, int max, int value, ActionController controller)
	{
		super(min, max, value);
	}

	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}
}
