/*
 * Prints a prepared text as a Printable, holding the text, fonts, margins, column and page tables
 * that the layout works with. print turns the page size into inches and checks the margins against
 * what the printer can reach, asking the user if they fall short. It then lays out every earlier
 * page in order through PrintExporter before drawing the requested one. The static getters and
 * setters give code outside the class access to each field.
 */
package unnamed;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterGraphics;
import java.awt.print.PrinterJob;
import java.io.IOException;

class DocumentPrinter
implements Printable {
	private Font[] fonts;
	private char[] text;
	private char[] headerText;
	private char[] fileLine;
	private int pageCapacity;
	private int fontHeight;
	private int fontWidth;
	private int[] pageMarks;
	private int[] pageEnds;
	private boolean wrapWarningPending;
	private double topMargin;
	private double bottomMargin;
	private double leftMargin;
	private double rightMargin;
	// units per inch the margins are given in, horizontally and vertically
	private double horizontalResolution;
	private double verticalResolution;
	private boolean mirrorMargins;
	private double lineSpacing;
	private double columnGap;
	private double pageWidth;
	private double pageHeight;
	private boolean hasStructureGlyphs;
	private char[] charStyles;
	private Image glyphAtlas;
	private int fileLineLength;
	private int glyphCellWidth;
	private int glyphCellHeight;
	private boolean mirrorEvenPages;
	/**
	 * Set only when the margins fall inside the printer's unprintable edge and the user goes on
	 * anyway; print skips the check from then on.
	 */
	private boolean marginsAccepted;
	private boolean breakAtFormFeeds;
	private int textLength;
	private int columnCount;
	private int headerLength;
	private boolean landscape;
	private ThemeSource themeSource;
	private boolean pageNumbersShown;
	private String errorMessage;
	private boolean printInColor;
	/**
	 * The highest page index laid out so far, starting at 0; print keeps it current so that pages
	 * are always laid out in order.
	 */
	private int lastPrinted;

	/**
	 * Returns what PrintExporter.printPage returns for the page, or 1 (Printable.NO_SUCH_PAGE)
	 * when the margin check turns the job down or an IOException occurs.
	 */
	public int print(Graphics G, PageFormat pageFormat, int pageIndex) {
		// PageFormat sizes are in points (1/72 inch), so pageWidth and pageHeight hold inches, for
		// example 612 points giving 8.5.
		this.pageWidth = pageFormat.getWidth() / 72.0;
		this.pageHeight = pageFormat.getHeight() / 72.0;
		// The check runs only for real printer output (PrinterGraphics) and only until the margins
		// were accepted; a failed check stores the message in errorMessage and ends the job.
		if (!(this.marginsAccepted || !(G instanceof PrinterGraphics) || this.checkPageFits(pageFormat, ((PrinterGraphics)G).getPrinterJob()))) {
			this.errorMessage = stringTable[14];
			return 1;
		}
		// The clip is the page plus half an inch each way, in points: 8.5 inches gives (8.5 + 0.5)
		// * 72 = 648.
		G.setClip(0, 0, (int)((this.pageWidth + 0.5) * 72.0), (int)((this.pageHeight + 0.5) * 72.0));
		try {
			// earlier pages are laid out first so that page state is up to date
			while (this.lastPrinted < pageIndex - 1) {
				PrintExporter.printPage(this, G, pageFormat, null, ++this.lastPrinted, null, false);
			}
			if (pageIndex > this.lastPrinted) {
				this.lastPrinted = pageIndex;
			}
			return PrintExporter.printPage(this, G, pageFormat, null, pageIndex, null, true);
		}
		catch (IOException e) {
			return 1;
		}
	}

	private DocumentPrinter() {
	}

	/**
	 * Combines each character with one of five keys, chosen by its position modulo 5, and returns
	 * the interned string; the array it is given is changed in place.
	 */
	private static String fromXorChars(char[] chars) {
		char[] result = chars;
		int length = result.length;
		int i = 0;
		while (i < length) {
			int ch = result[i];
			int key;
			switch (i % 5) {
				case 0: {
					key = 124;
					break;
				}
				case 1: {
					key = 81;
					break;
				}
				case 2: {
					key = 3;
					break;
				}
				case 3: {
					key = 88;
					break;
				}
				default: {
					key = 42;
				}
			}
			result[i] = (char)(ch ^ key);
			++i;
		}
		return new String(result).intern();
	}

	/**
	 * The argument is not used; it only gives the package a way to construct the object.
	 */
	DocumentPrinter(Object marker) {
		this();
	}

	/**
	 * Only a one-character string has its character changed; any other length comes back unchanged
	 * as an array.
	 */
	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 0x2A);
		}
		return chars;
	}

	/**
	 * Rounds d to the nearest whole number by adding 0.5 and truncating, so 2.6 gives 3; a result
	 * of 1 takes entry 12 of the table, and any other value is the number followed by entry 13.
	 */
	private static String formatNumber(double d) {
		if ((int)(d + 0.5) == 1) {
			return stringTable[12];
		}
		return (int)(d + 0.5) + stringTable[13];
	}

	/**
	 * Gives one message line for a side whose margin d is below the printer's limit, or nothing
	 * when d is at least the limit. With d 10.2 and limit 18 the rounded values differ (10 and
	 * 18), so both appear; with d 17.8 both round to 18, so only d appears.
	 */
	private static String formatRange(double d, double limit, String string) {
		if (d >= limit) {
			return "";
		}
		if ((int)(d + 0.5) < (int)(limit + 0.5)) {
			return "\n" + string + stringTable[2] + DocumentPrinter.formatNumber(d) + stringTable[1] + DocumentPrinter.formatNumber(limit) + "";
		}
		return "\n" + string + stringTable[2] + DocumentPrinter.formatNumber(d) + stringTable[0];
	}

	/**
	 * Returns false only when the margins are too small and the user turns down the dialog;
	 * otherwise true.
	 */
	private boolean checkPageFits(PageFormat pageFormat, PrinterJob printerJob) {
		PageFormat fullFormat = (PageFormat)pageFormat.clone();
		Paper paper = fullFormat.getPaper();
		// Widening the imageable area to the whole paper lets validatePage shrink it back to what
		// the printer can actually reach, which gives the hardware edges.
		paper.setImageableArea(0.0, 0.0, paper.getWidth(), paper.getHeight());
		fullFormat.setPaper(paper);
		PageFormat validFormat = printerJob.validatePage(fullFormat);
		double imageableX = validFormat.getImageableX();
		double imageableY = validFormat.getImageableY();
		// All four edges are measured in points from their own side of the page.
		double rightEdge = validFormat.getWidth() - imageableX - validFormat.getImageableWidth();
		double bottomEdge = validFormat.getHeight() - imageableY - validFormat.getImageableHeight();
		// In landscape the edges turn a quarter: left takes the old bottom, bottom the old right,
		// right the old top, and top the old left.
		if (this.landscape) {
			double saved = imageableX;
			imageableX = bottomEdge;
			bottomEdge = rightEdge;
			rightEdge = imageableY;
			imageableY = saved;
		}
		// Margins are kept in units of the resolution, so a left margin of 300 at 600 units per
		// inch gives 0.5 inch, or 36 points.
		double left = this.leftMargin / this.horizontalResolution * 72.0;
		double top = this.topMargin / this.verticalResolution * 72.0;
		double right = this.rightMargin / this.horizontalResolution * 72.0;
		double bottom = this.bottomMargin / this.verticalResolution * 72.0;
		// A margin smaller than the printer's edge would lose text; the message names each short
		// side through formatRange.
		if (left < imageableX || top < imageableY || right < rightEdge || bottom < bottomEdge) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(stringTable[4]);
			stringBuilder.append(stringTable[3]);
			stringBuilder.append(stringTable[7]);
			stringBuilder.append(DocumentPrinter.formatRange(left, imageableX, stringTable[6]));
			stringBuilder.append(DocumentPrinter.formatRange(right, rightEdge, stringTable[8]));
			stringBuilder.append(DocumentPrinter.formatRange(top, imageableY, stringTable[5]));
			stringBuilder.append(DocumentPrinter.formatRange(bottom, bottomEdge, stringTable[10]));
			stringBuilder.append(stringTable[11]);
			// A true answer from the confirm dialog cancels the print.
			if (Dialogs.showConfirm(null, stringBuilder.toString(), stringTable[9])) {
				return false;
			}
			// Remembered so that the dialog does not come back for each later page of the job.
			this.marginsAccepted = true;
		}
		return true;
	}

	/**
	 * The messages used by print, formatNumber, formatRange and checkPageFits, by index 0 to 14;
	 * they are built once when the class loads.
	 */
	private static String[] stringTable = new String[]{DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars(""))};

	// pageCapacity: capacity of the page tables

	static int getPageCapacity(DocumentPrinter doc) {
		return doc.pageCapacity;
	}

	/**
	 * Each setter returns the value it stored, so a call can also be used as an expression.
	 */
	static int setPageCapacity(DocumentPrinter doc, int value) {
		return doc.pageCapacity = value;
	}

	// pageEnds: text index each laid-out page ends at

	static int[] getPageEnds(DocumentPrinter doc) {
		return doc.pageEnds;
	}

	static int[] setPageEnds(DocumentPrinter doc, int[] value) {
		return doc.pageEnds = value;
	}

	// pageMarks: page mark of each laid-out page

	static int[] getPageMarks(DocumentPrinter doc) {
		return doc.pageMarks;
	}

	static int[] setPageMarks(DocumentPrinter doc, int[] value) {
		return doc.pageMarks = value;
	}

	// textLength: length of the text

	static int getTextLength(DocumentPrinter doc) {
		return doc.textLength;
	}

	static int setTextLength(DocumentPrinter doc, int value) {
		return doc.textLength = value;
	}

	// pageHeight: page height in inches

	static double getPageHeight(DocumentPrinter doc) {
		return doc.pageHeight;
	}

	static double setPageHeight(DocumentPrinter doc, double value) {
		return doc.pageHeight = value;
	}

	static double getHorizontalResolution(DocumentPrinter doc) {
		return doc.horizontalResolution;
	}

	static double setHorizontalResolution(DocumentPrinter doc, double value) {
		return doc.horizontalResolution = value;
	}

	static double getVerticalResolution(DocumentPrinter doc) {
		return doc.verticalResolution;
	}

	static double setVerticalResolution(DocumentPrinter doc, double value) {
		return doc.verticalResolution = value;
	}

	// pageWidth: page width in inches

	static double getPageWidth(DocumentPrinter doc) {
		return doc.pageWidth;
	}

	static double setPageWidth(DocumentPrinter doc, double value) {
		return doc.pageWidth = value;
	}

	static boolean isLandscape(DocumentPrinter doc) {
		return doc.landscape;
	}

	static boolean setLandscape(DocumentPrinter doc, boolean value) {
		return doc.landscape = value;
	}

	// lineSpacing: line spacing

	static double getLineSpacing(DocumentPrinter doc) {
		return doc.lineSpacing;
	}

	static double setLineSpacing(DocumentPrinter doc, double value) {
		return doc.lineSpacing = value;
	}

	// fontHeight: font height in device units

	static int getFontHeight(DocumentPrinter doc) {
		return doc.fontHeight;
	}

	static int setFontHeight(DocumentPrinter doc, int value) {
		return doc.fontHeight = value;
	}

	// fontWidth: font width in device units

	static int getFontWidth(DocumentPrinter doc) {
		return doc.fontWidth;
	}

	static int setFontWidth(DocumentPrinter doc, int value) {
		return doc.fontWidth = value;
	}

	// hasStructureGlyphs: the text holds structure glyphs

	static boolean hasStructureGlyphs(DocumentPrinter doc) {
		return doc.hasStructureGlyphs;
	}

	static boolean setHasStructureGlyphs(DocumentPrinter doc, boolean value) {
		return doc.hasStructureGlyphs = value;
	}

	// glyphAtlas: glyph atlas

	static Image getGlyphAtlas(DocumentPrinter doc) {
		return doc.glyphAtlas;
	}

	static Image setGlyphAtlas(DocumentPrinter doc, Image value) {
		return doc.glyphAtlas = value;
	}

	// glyphCellWidth: glyph cell width of the atlas

	static int getGlyphCellWidth(DocumentPrinter doc) {
		return doc.glyphCellWidth;
	}

	static int setGlyphCellWidth(DocumentPrinter doc, int value) {
		return doc.glyphCellWidth = value;
	}

	// glyphCellHeight: glyph cell height of the atlas

	static int getGlyphCellHeight(DocumentPrinter doc) {
		return doc.glyphCellHeight;
	}

	static int setGlyphCellHeight(DocumentPrinter doc, int value) {
		return doc.glyphCellHeight = value;
	}

	static ThemeSource getThemeSource(DocumentPrinter doc) {
		return doc.themeSource;
	}

	static ThemeSource setThemeSource(DocumentPrinter doc, ThemeSource value) {
		return doc.themeSource = value;
	}

	/**
	 * Margins are in the units of horizontalResolution and verticalResolution, not inches;
	 * checkPageFits divides by them.
	 */
	static double getLeftMargin(DocumentPrinter doc) {
		return doc.leftMargin;
	}

	static double setLeftMargin(DocumentPrinter doc, double value) {
		return doc.leftMargin = value;
	}

	static double getRightMargin(DocumentPrinter doc) {
		return doc.rightMargin;
	}

	static double setRightMargin(DocumentPrinter doc, double value) {
		return doc.rightMargin = value;
	}

	// mirrorMargins: mirror the margins on facing pages

	static boolean isMirrorMargins(DocumentPrinter doc) {
		return doc.mirrorMargins;
	}

	static boolean setMirrorMargins(DocumentPrinter doc, boolean value) {
		return doc.mirrorMargins = value;
	}

	// mirrorEvenPages: which facing page is mirrored

	static boolean isMirrorEvenPages(DocumentPrinter doc) {
		return doc.mirrorEvenPages;
	}

	static boolean setMirrorEvenPages(DocumentPrinter doc, boolean value) {
		return doc.mirrorEvenPages = value;
	}

	// columnGap: gap between columns

	static double getColumnGap(DocumentPrinter doc) {
		return doc.columnGap;
	}

	static double setColumnGap(DocumentPrinter doc, double value) {
		return doc.columnGap = value;
	}

	// columnCount: columns per page

	static int getColumnCount(DocumentPrinter doc) {
		return doc.columnCount;
	}

	static int setColumnCount(DocumentPrinter doc, int value) {
		return doc.columnCount = value;
	}

	/**
	 * print stores the margin message here when the check turns the page down.
	 */
	static String getErrorMessage(DocumentPrinter doc) {
		return doc.errorMessage;
	}

	static String setErrorMessage(DocumentPrinter doc, String value) {
		return doc.errorMessage = value;
	}

	static double getTopMargin(DocumentPrinter doc) {
		return doc.topMargin;
	}

	static double setTopMargin(DocumentPrinter doc, double value) {
		return doc.topMargin = value;
	}

	// pageNumbersShown: page numbers shown

	static boolean isPageNumbersShown(DocumentPrinter doc) {
		return doc.pageNumbersShown;
	}

	static boolean setPageNumbersShown(DocumentPrinter doc, boolean value) {
		return doc.pageNumbersShown = value;
	}

	// headerText: header text

	static char[] getHeaderText(DocumentPrinter doc) {
		return doc.headerText;
	}

	static char[] setHeaderText(DocumentPrinter doc, char[] value) {
		return doc.headerText = value;
	}

	// headerLength: header length

	static int getHeaderLength(DocumentPrinter doc) {
		return doc.headerLength;
	}

	static int setHeaderLength(DocumentPrinter doc, int value) {
		return doc.headerLength = value;
	}

	// fileLine: file line

	static char[] getFileLine(DocumentPrinter doc) {
		return doc.fileLine;
	}

	static char[] setFileLine(DocumentPrinter doc, char[] value) {
		return doc.fileLine = value;
	}

	// fileLineLength: file line length

	static int getFileLineLength(DocumentPrinter doc) {
		return doc.fileLineLength;
	}

	static int setFileLineLength(DocumentPrinter doc, int value) {
		return doc.fileLineLength = value;
	}

	static double getBottomMargin(DocumentPrinter doc) {
		return doc.bottomMargin;
	}

	static double setBottomMargin(DocumentPrinter doc, double value) {
		return doc.bottomMargin = value;
	}

	static char[] getText(DocumentPrinter doc) {
		return doc.text;
	}

	static char[] setText(DocumentPrinter doc, char[] value) {
		return doc.text = value;
	}

	// charStyles: style of each character

	static char[] getCharStyles(DocumentPrinter doc) {
		return doc.charStyles;
	}

	static char[] setCharStyles(DocumentPrinter doc, char[] value) {
		return doc.charStyles = value;
	}

	// breakAtFormFeeds: form feeds break pages

	static boolean isBreakAtFormFeeds(DocumentPrinter doc) {
		return doc.breakAtFormFeeds;
	}

	static boolean setBreakAtFormFeeds(DocumentPrinter doc, boolean value) {
		return doc.breakAtFormFeeds = value;
	}

	// printInColor: print in colour

	static boolean isPrintInColor(DocumentPrinter doc) {
		return doc.printInColor;
	}

	static boolean setPrintInColor(DocumentPrinter doc, boolean value) {
		return doc.printInColor = value;
	}

	// wrapWarningPending: the line-wrap warning is still to be shown

	static boolean isWrapWarningPending(DocumentPrinter doc) {
		return doc.wrapWarningPending;
	}

	static boolean setWrapWarningPending(DocumentPrinter doc, boolean value) {
		return doc.wrapWarningPending = value;
	}

	static Font[] getFonts(DocumentPrinter doc) {
		return doc.fonts;
	}

	static Font[] setFonts(DocumentPrinter doc, Font[] value) {
		return doc.fonts = value;
	}

	static String appendErrorMessage(DocumentPrinter doc, String more) {
		// The text is added to the end of the current message; the stored result is returned.
		return doc.errorMessage = doc.errorMessage + more;
	}

	static int setLastPrinted(DocumentPrinter doc, int value) {
		// Resets where print continues; 0 makes the next job lay out from the first page again.
		return doc.lastPrinted = value;
	}
}
