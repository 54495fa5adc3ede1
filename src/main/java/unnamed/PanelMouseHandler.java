package unnamed;

import java.awt.Component;

/**
 * Opens the popup menu of the watches panel.
 */
class PanelMouseHandler extends MouseHandlerBase
{
	final PairedRowPanel panel;

	PanelMouseHandler(PairedRowPanel panel)
	{
		this.panel = panel;
	}

	public void dispatchResize(Component component, int x, int y)
	{
		panel.showPopup(x, y);
	}
}
