package unnamed;

import flgl.gui_util.GBLPanel;

/**
 * A double layout panel is a GBL panel that does an extra pass over
 * its components when {@link #doLayout() doing layout}. This makes
 * the panel lay out twice.
 */
class DoubleLayoutPanel extends GBLPanel {
	
	/**
	 * Lays out my components twice.
	 */
	@Override
	public void doLayout( ) {
		super.doLayout();
		super.doLayout();
	}

}
