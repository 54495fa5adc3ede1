/*
 * Shows a print preview of a Printable in a scroll pane, with page navigation buttons, scale and
 * mode combo boxes, a page label, and Cancel and Print buttons. A single PrintPreviewActions
 * instance handles every button and combo. The actual drawing is done by a PrintPagesPanel that
 * reads this panel's fields. Whenever the page arrangement or scale mode changes, updateLayout
 * resizes that pane, enables or disables navigation and rewrites the page label.
 */
package graphics.layout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.EditableComboBox;

public abstract class PrintPreviewPanel extends JPanel {

	/* The various possible scaling modes for displaying the print preview */
	private static final int SCALE_DEFAULT = 0;
	/**
	 * The mode values select the size per page in updateLayout: one pixel per point, 100 pixels
	 * per 72 points, the printer resolution, or a fixed 100 pixels.
	 */
	private static final int SCALE_PIXELS = 1;
	private static final int SCALE_POINTS = 2;
	private static final int SCALE_RESOLUTION = 3;

	private static final int PREVIEW_PADDING = 12;

	/**
	 * Package-visible so the pages pane and the action handler can read them.
	 */
	Printable printable;
	PageFormat pageFormat;
	Data data;

	private JScrollPane scrollPane;
	private PrintPagesPanel previewPane;

	private JButton prevButton;
	private JButton nextButton;
	JComboBox scaleCombo;
	private JLabel pageLabel;

	/* Indicates if the user pressed the print button. */
	boolean printRequested;

	/* The number and arrangement of pages shown in the panel. */
	int pagesAcross = 1;
	/**
	 * The page grid shown at once; updateLayout multiplies these to get the number of pages in
	 * view.
	 */
	int pagesDown = 1;

	/* The total number of pages in the printed document. */
	int totalPagesAcross = 1;
	/**
	 * The full page grid of the document; the total page count is totalPagesAcross times
	 * totalPagesDown.
	 */
	int totalPagesDown = 1;

	/* The index of the first page which is displayed in the panel. */
	int firstPageIndex;

	/* The current scale mode being used in the panel, which is used to determine how many
	   pixels to draw for each point. */
	int scaleMode = SCALE_DEFAULT;

	/* The listener shared by the buttons and combo boxes */
	private ActionListener actionHandler = new PrintPreviewActions(this);

	private static String [] strings = new String[]{
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars(""))
	};

	/* Decoding helpers for the obfuscated string constants. */
	private static char [] xorChars(String s) {
		char [] a =s.toCharArray();
		int i=0;
		int j=a.length;
		if (j == 1)
			a[i] ^= 3;
		return a;
	}

	private static String decodeString(char [] a) {
		int j=a.length;
		for (int i=0; i<j; i++) {
			switch (i % 5) {
			  case 0:
				a[i] ^= 22;
				continue;
			  case 1:
				a[i] ^= 24;
				continue;
			  case 2:
				a[i] ^= 76;
				continue;
			  case 3:
				a[i] ^= 40;
				continue;
			  default:
				a[i] ^= 3;
			}
		}
		return (new String(a)).intern();
	}

	public PrintPreviewPanel(Printable thePrintable, PageFormat pageFormat, Data data) {

		// JPanel(false) turns off double buffering for this panel.
		super(false);
		this.printable = thePrintable;
		this.pageFormat = pageFormat;
		this.data = data;

		setLayout(new BorderLayout());
		// The pages pane gets this panel so it can read the page format, scale mode and page
		// indices when it paints.
		scrollPane = new JScrollPane(previewPane = new PrintPagesPanel(this));
		scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
		scrollPane.setViewportBorder(BorderFactory.createLineBorder(Color.black));

		// A constraint string of length zero means adding with a null constraint.
		add(scrollPane, strings[15].length() == 0 ? null : strings[15]);

		JPanel buttonPanel = new JPanel(false);
		((FlowLayout)buttonPanel.getLayout()).setAlignment(FlowLayout.LEFT);
		((FlowLayout)buttonPanel.getLayout()).setHgap(0);
		((FlowLayout)buttonPanel.getLayout()).setVgap(0);
		prevButton = new JButton(strings[12]);
		prevButton.setToolTipText(strings[8]);
		prevButton.addActionListener(actionHandler);
		// Both navigation buttons start disabled; updateLayout enables them once the page counts
		// are known.
		prevButton.setEnabled(false);
		buttonPanel.add(prevButton);
		nextButton = new JButton(strings[13]);
		nextButton.setToolTipText(strings[10]);
		nextButton.addActionListener(actionHandler);
		nextButton.setEnabled(false);
		buttonPanel.add(nextButton);

		scaleCombo = new EditableComboBox(strings[22]);
		scaleCombo.addItem(strings[11]);
		scaleCombo.addActionListener(actionHandler);
		buttonPanel.add(scaleCombo);

		JComboBox modeCombo = new EditableComboBox(strings[20]);
		modeCombo.addItem(strings[5]);
		modeCombo.addItem(strings[17]);
		modeCombo.addItem(strings[9]);
		modeCombo.addItem(strings[21]);
		modeCombo.addActionListener(actionHandler);
		buttonPanel.add(modeCombo);

		this.pageLabel = new JLabel();
		buttonPanel.add(pageLabel);

		// Each panel or button is added only if its constraint string is not empty.
		if (strings[19].length() > 0) add(buttonPanel, strings[19]);

		JPanel printPanel = new JPanel(false);
		printPanel.setLayout(new BorderLayout());
		printPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JButton cancel = new JButton(strings[18]);
		cancel.addActionListener(actionHandler);
		if (strings[16].length() > 0) printPanel.add(cancel, strings[16]);
		JButton printButton = new JButton(strings[7]);
		printButton.addActionListener(actionHandler);
		if (strings[14].length() > 0) printPanel.add(printButton, strings[14]);

		if (strings[6].length() > 0) add(printPanel, strings[6]);

	}

	public abstract void close();

	/**
	 * Get whether the user requested to print the document (ie: pressed the <i>Print</i>
	 * button).
	 */
	public boolean printPressed() {
		return printRequested;
	}

	/**
	 * With shouldRevalidate false only the enabled state, the label and a repaint are updated, and
	 * the pane keeps its size.
	 */
	final void updateLayout(boolean shouldRevalidate) {
		if (shouldRevalidate) {
			/* Size the preview pane for the current scale mode */
			double pageWidth = pageFormat.getWidth();
			double pageHeight = pageFormat.getHeight();
			// In landscape the page's width and height swap, so the preview is sized with the page
			// turned.
			if (data.isLandscape()) {
				double temp = pageWidth;
				pageWidth = pageHeight;
				pageHeight = temp;
			}
			Insets paneMargin = previewPane.getInsets();
			if (scaleMode == SCALE_PIXELS) {
				// Each page takes its width plus the left inset, with one right inset at the end,
				// and adding 0.5 before the cast rounds: 612 points, insets 5, two across gives
				// (612+5)*2+5+0.5 = 1239.5, cast to 1239.
				int width = (int)((pageWidth+paneMargin.left)*pagesAcross + paneMargin.right+0.5);
				int height = (int)((pageHeight+paneMargin.top)*pagesDown + paneMargin.bottom+0.5);
				previewPane.setPreferredSize(new Dimension(width, height));
			} else if (scaleMode == SCALE_POINTS) {
				// 100/72 scales points to pixels: a 612-point page becomes 850 pixels wide.
				int width = (int)(((pageWidth*100./72.)+paneMargin.left)*pagesAcross + paneMargin.right+0.5);
				int height = (int)(((pageHeight*100./72.)+paneMargin.top)*pagesDown + paneMargin.bottom+0.5);
				previewPane.setPreferredSize(new Dimension(width, height));
			} else if (scaleMode == SCALE_RESOLUTION) {
				// Resolution is in dots per inch and there are 72 points to an inch: at 300 dpi a
				// 612-point page is 2550 pixels wide.
				int width = (int)(((pageWidth*data.getHorizontalResolution()/72.)+paneMargin.left)*pagesAcross + paneMargin.right+0.5);
				int height = (int)(((pageHeight*data.getVerticalResolution()/72.)+paneMargin.top)*pagesDown + paneMargin.bottom+0.5);
				previewPane.setPreferredSize(new Dimension(width, height));
			} else {
				// Fallback mode gives every page a fixed 100 pixels, whatever the page format.
				previewPane.setPreferredSize(new Dimension(
						(int)((100+paneMargin.left)*pagesAcross + paneMargin.right+0.5),
						(100+paneMargin.top)*pagesDown + paneMargin.bottom));
			}
		}
		// Both buttons stay disabled when the whole document fits in view; Previous also needs a
		// first page after index 0.
		prevButton.setEnabled(firstPageIndex > 0 && (pagesAcross < totalPagesAcross || pagesDown < totalPagesDown));
		// Next is enabled while pages remain after the view: first index 0, a 1x1 view and a 2x2
		// document give 0+1 < 4.
		nextButton.setEnabled(firstPageIndex + pagesAcross*pagesDown < totalPagesAcross*totalPagesDown && (pagesAcross < totalPagesAcross || pagesDown < totalPagesDown));
		// When the view holds as many pages as the document, the label is blank.
		if (pagesAcross*pagesDown == totalPagesDown*totalPagesAcross) {
			pageLabel.setText("");
		} else if (pagesAcross*pagesDown == 2) {
			pageLabel.setText(strings[3] + (firstPageIndex+1) + strings[1] + (firstPageIndex+2) + strings[0] + (totalPagesDown*totalPagesAcross));
		} else if (pagesAcross*pagesDown == 1) {
			// Math.max keeps the shown total at least 1 even if the page counts multiply to 0.
			pageLabel.setText(strings[2] + (firstPageIndex+1) + strings[0] + Math.max(totalPagesDown*totalPagesAcross, 1));
		} else {
			// The last page number is clamped to the total: first index 4 with a 2x2 view gives 8,
			// which is cut to 6 in a six-page document.
			int lastPage = firstPageIndex+pagesAcross*pagesDown;
			if (lastPage > totalPagesDown*totalPagesAcross) {
				lastPage = totalPagesDown*totalPagesAcross;
			}
			pageLabel.setText(strings[3] + (firstPageIndex+1) + strings[4] + lastPage + strings[0] + (totalPagesDown*totalPagesAcross));
		}
		// Revalidating is needed only after the preferred size changes; otherwise a repaint is
		// enough.
		if (shouldRevalidate) {
			previewPane.revalidate();
			previewPane.repaint();
		} else {
			previewPane.repaint();
		}
	}

	/**
	 * Supplies the document's page counts, orientation and printer resolution; updateLayout uses
	 * the orientation and resolutions to size the preview.
	 */
	public static interface Data {
		int getHorizontalPages();
		int getVerticalPages();
		boolean isLandscape();
		int getHorizontalResolution();
		int getVerticalResolution();
	}
}
