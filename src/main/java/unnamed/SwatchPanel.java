/*
 * A divider strip inside a DividerGridPanel that shows a resize cursor for its direction and
 * paints in a color derived from the owner's background. The divider color and hover color are
 * static fields on DividerGridPanel shared by all dividers, so the first divider to see a new
 * background recomputes both colors for the rest.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.JPanel;

class SwatchPanel extends JPanel {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	
	private int orientation;
	private int index;
	final DividerGridPanel owner;
	
	SwatchPanel(DividerGridPanel owner, int orientation, int index) {
		super();
		this.owner = owner;
		this.orientation = orientation;
		this.index = index;
		// Any orientation other than HORIZONTAL gets the vertical resize cursor.
		this.setCursor(Cursor.getPredefinedCursor(this.orientation == HORIZONTAL
				? Cursor.E_RESIZE_CURSOR : Cursor.S_RESIZE_CURSOR));
	}

	@Override
	public Color getBackground() {
		// owner is null if this runs during the superclass constructor, before the field is
		// assigned, and then black is returned.
		Color bg = owner == null ? null : owner.getBackground();
		if (null == bg) {
			bg = Color.BLACK;
		} else if (bg.equals(DividerGridPanel.dividerColor)) {
			bg = DividerGridPanel.dividerHoverColor;
		} else {
			// A new background replaces both shared colors before the brightness-adjusted one is
			// returned.
			DividerGridPanel.dividerColor = bg;
			DividerGridPanel.dividerHoverColor = ColorUtils.adjustBrightness(bg);
			bg = DividerGridPanel.dividerHoverColor;
		}
		return bg;
	}

	static int getOrientation(SwatchPanel divider) {
		return divider.orientation;
	}

	static int getIndex(SwatchPanel divider) {
		return divider.index;
	}
}
