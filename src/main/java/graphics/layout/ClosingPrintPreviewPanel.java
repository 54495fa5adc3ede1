/*
 * Preview panel whose close action hides the window that contains it, and which keeps the layout
 * it was built for in a field.
 */
package graphics.layout;

import java.awt.print.PageFormat;
import java.awt.print.Printable;

// add closing handling
class ClosingPrintPreviewPanel extends PrintPreviewPanel {
	final Layout layout;

	ClosingPrintPreviewPanel(Layout layout, Printable printable, PageFormat format, PrintPreviewPanel.Data data) {
		super(printable, format, data);
		this.layout = layout;
	}
	@Override
	public void close() {
		getTopLevelAncestor().setVisible(false);
	}
}
