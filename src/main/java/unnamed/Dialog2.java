/*
 * Frame tied to a SettingsDialog2 that packs only when first shown and recenters on its owner
 * window each time it is shown.
 */
package unnamed;

import java.awt.GraphicsConfiguration;

import solsavo.GIconData;
import solsavo.tool.SolsaVoFrame;

class Dialog2 extends SolsaVoFrame {

	final SettingsDialog2 owner;

	Dialog2(SettingsDialog2 pOwner, String title, GIconData pIconData, GraphicsConfiguration gc) {
		super(title, pIconData, gc);
		owner = pOwner;
	}

	@Override
	public void setVisible(boolean show) {
		if (show) {
			if (!isVisible()) {
				pack();
			}
			// getOwner is the window owner, not the owner field.
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(show);
	}
}
