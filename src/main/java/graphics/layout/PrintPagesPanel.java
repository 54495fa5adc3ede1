/*
 * Paints a grid of printable pages for the preview panel it is given. Each page's size comes from
 * that panel's scale mode and page format, and each page is drawn by calling the panel's Printable
 * under a per-page transform. The page counts and the extra multi-page choices in the scale combo
 * box are read only once, on the first paint, and the panel's layout is then refreshed. The grid
 * size, first page index and scale mode are all read from the shared preview panel, which the
 * action listener changes.
 */
package graphics.layout;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.print.PrinterException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

//Actual definition of panel painting an array of pages
class PrintPagesPanel extends JPanel {

	private boolean firstPaint = true;
	final PrintPreviewPanel panel;

	public PrintPagesPanel(PrintPreviewPanel panel) {
		// The panel is created without Swing double buffering, and paintPages clears the whole
		// area itself before drawing.
		super(false);
		this.panel = panel;
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	@Override
	public void paintComponent(Graphics g) {
		paintPages((Graphics2D) g);

  // on first paint, read the page counts and add the multi-page
  // view choices if there is more than one page
		if (firstPaint) {
			firstPaint = false;
			panel.totalPagesAcross = panel.data.getHorizontalPages();
			panel.totalPagesDown = panel.data.getVerticalPages();
			panel.pagesAcross = panel.pagesDown = 1;
			// The multi-page choices are added only when the total is above one; for example, 3
			// pages across by 1 down gives 3.
			if (panel.totalPagesAcross*panel.totalPagesDown > 1) {
				panel.scaleCombo.addItem(labels[2]);
				// choice depends on whether all pages fit into 12x12
				if (panel.totalPagesAcross<=12 && panel.totalPagesDown<=12) {
					panel.scaleCombo.addItem(labels[0]);
				} else {
					panel.scaleCombo.addItem(labels[1]);
				}
			}
			panel.updateLayout(true);
		}
	}

//Actual painting of book pages
	private void paintPages(Graphics2D g) {
		int width = getWidth();
		int height = getHeight();
		g.setColor(getBackground());
		g.fillRect(0, 0, width, height);
		Insets insets = getInsets();
		double pageWidth = panel.pageFormat.getWidth();
		double pageHeight = panel.pageFormat.getHeight();
		// For landscape output, width and height are swapped so the cells match the rotated page.
		if (panel.data.isLandscape()) {
			double saveW = pageWidth;
			pageWidth = pageHeight;
			pageHeight = saveW;
		}
		int horizontalPages = panel.pagesAcross;
		int verticalPages = panel.pagesDown;
		int smallWidth = 0;
		int smallHeight = 0;

    // assign proper page dimensions depending on scale mode
		if (panel.scaleMode==0) {
			// Fit mode splits the panel evenly between pages and subtracts the insets; for
			// example, width 600 with 2 pages across and insets of 5 and 5 gives 290.
			smallWidth = width / horizontalPages - insets.left - insets.right;
			smallHeight = height / verticalPages - insets.top - insets.bottom;
			if (smallHeight < 0 || smallWidth < 0) {return;}
			// adjust pages to paper shape
			if (pageHeight / smallHeight > pageWidth / smallWidth) {
				smallWidth =(int)(smallHeight * pageWidth/ pageHeight + 0.5);
			} else {
				smallHeight = (int)(smallWidth * pageHeight / pageWidth + 0.5);
			}
		} else if (panel.scaleMode==1) {
			// The fixed modes size pages from the page format's units, which are 1/72 inch: mode 1
			// uses one pixel per unit, mode 2 uses 100 per inch (612 becomes 850), and mode 3 uses
			// the data's own resolution.
			smallWidth = (int)(pageWidth + 0.5);
			smallHeight = (int)(pageHeight + 0.5);
		} else if (panel.scaleMode==2) {
			smallWidth = (int)(pageWidth * 100.0 / 72.0 + 0.5);
			smallHeight = (int)(pageHeight * 100.0 / 72.0 + 0.5);
		} else if (panel.scaleMode==3) {
			smallWidth = (int)(pageWidth * panel.data.getHorizontalResolution() / 72.0 + 0.5);
			smallHeight = (int)(pageHeight * panel.data.getVerticalResolution() / 72.0 + 0.5);
		}

		// paint the pages onto the panel
		for (int xPos = 0; xPos < horizontalPages; xPos++) {
			for (int yPos = 0; yPos < verticalPages; yPos++) {
				// The leftover width is split into one more gap than there are pages; for example,
				// width 600 with two 250-wide pages gives gaps of 33, so the second page starts at
				// 316.
				int xa = (width - smallWidth * horizontalPages) / (horizontalPages + 1) * (xPos + 1) + smallWidth * xPos;
				int ya = (height - smallHeight * verticalPages) / (verticalPages + 1) * (yPos + 1) + smallHeight * yPos;
				g.setColor(Color.white);
				g.fillRect(xa, ya, smallWidth - 1, smallHeight - 1);
				g.setColor(Color.black);
				g.drawRect(xa - 1, ya - 1, smallWidth + 1, smallHeight + 1);
				// save transformation status
				AffineTransform at = g.getTransform();
				Shape clipShape = g.getClip();
				Stroke stroke = g.getStroke();
				// set scaling and translation for preview
				g.translate(xa, ya);
				if (panel.data.isLandscape()) g.rotate(Math.PI/2);
				g.scale(smallWidth/pageWidth, smallHeight/pageHeight);
				if (panel.data.isLandscape()) g.translate(0, -pageWidth);
				try {
					// Pages are numbered row by row from firstPageIndex; for example, with 2
					// across, cell column 1 of row 1 prints page 3 plus the first index.
					panel.printable.print(g, panel.pageFormat, yPos * horizontalPages + xPos + panel.firstPageIndex);
				}
				catch (PrinterException e) {
				}
				// restore trafo status of Graphics
				g.setTransform(at);
				g.setClip(clipShape);
				g.setStroke(stroke);
			}
		}
	}

  // simple encoding/decoding
	static private String[] labels = new String [] {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
	};
	/**
	 * Only a one-character input gets this extra XOR before the positional pass.
	 */
	private static char[] decodeChars(String input) {
		char[] data = input.toCharArray();
		if (data.length == 1) data[0] ^= 61;
		return data;
	}
	/**
	 * Each character is XORed with a five-value key chosen by its position, and the result is
	 * interned for the labels table.
	 */
	private static String decodeString(char[] data) {
		for (int i = 0, len = data.length; i < len; i++) {
			// xor each char with a repeating five-value key
			char ch = data[i];
			switch (i%5) {
			 case 0: ch ^= 32;break;
			 case 1: ch ^= 118;break;
			 case 2: ch ^= 71;break;
			 case 3: ch ^= 59;break;
			 default: ch ^= 61;break;
			}
			data[i] = ch;
		}
		return (new String(data)).intern();
	}
}
