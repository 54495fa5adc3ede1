/*
 * A panel whose fitted height covers every row of the owner's tree plus the scroll pane's insets.
 * It reports horizontal weight 1.0 and vertical weight 0.5.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;

class RowTablePanel extends JPanel implements FittedSizeProvider {
	
	final WindowManager owner;
	
	RowTablePanel(WindowManager owner) {
		super(false);
		this.owner = owner;
	}
	
	public double getWeightX() {
		return 1.0;
	}
	
	public double getWeightY() {
		return 0.5;
	}
	
	public Dimension computeFittedSize() {
		// Starts from the minimum size, keeps its width and adds the rows to its height. With no
		// rows, the result is 0 by 0 instead.
		Dimension d = getMinimumSize();
		int rowCount = owner.tree.getRowCount();
		if (rowCount == 0) {
			d = new Dimension(0, 0);
		} else {
			// The last row's y plus its height is the bottom edge of all rows. For example, y 80
			// and height 20 add 100.
			Rectangle rcLast = owner.tree.getRowBounds(rowCount - 1);
			d.height += rcLast.y;
			d.height += rcLast.height;
			Insets insetsScroll = owner.scrollPane.getInsets();
			d.height += insetsScroll.top + insetsScroll.bottom;
		}
		return d;
	}	
}
