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
	private char[] lineBuffer;
	private char[] wrappedText;
	private int lineCount;
	private int zoom;
	private int rowIndex;
	private int[] lineStarts;
	private int[] lineEnds;
	private boolean cancelled;
	private double topMargin;
	private double bottomMargin;
	private double leftMargin;
	private double rightMargin;
	// units per inch the margins are given in, horizontally and vertically
	private double horizontalResolution;
	private double verticalResolution;
	private boolean printing;
	private double scale;
	private double columnWidth;
	private double pageWidth;
	private double pageHeight;
	private boolean drawn;
	private char[] textBuffer;
	private Image image;
	private int currentPage;
	private int imageWidth;
	private int imageHeight;
	private boolean ready;
	private boolean printDisabled;
	private boolean complete;
	private int charOffset;
	private int pagesPerSheet;
	private int completedRows;
	private boolean landscape;
	private ThemeSource helper;
	private boolean headerShown;
	private String errorMessage;
	private boolean wrap;
	private int lastPrinted;

	public int print(Graphics G, PageFormat pageFormat, int pageIndex) {
		this.pageWidth = pageFormat.getWidth() / 72.0;
		this.pageHeight = pageFormat.getHeight() / 72.0;
		if (!(this.printDisabled || !(G instanceof PrinterGraphics) || this.checkPageFits(pageFormat, ((PrinterGraphics)G).getPrinterJob()))) {
			this.errorMessage = stringTable[14];
			return 1;
		}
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

	DocumentPrinter(Object marker) {
		this();
	}

	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 0x2A);
		}
		return chars;
	}

	private static String formatNumber(double d) {
		if ((int)(d + 0.5) == 1) {
			return stringTable[12];
		}
		return (int)(d + 0.5) + stringTable[13];
	}

	private static String formatRange(double d, double limit, String string) {
		if (d >= limit) {
			return "";
		}
		if ((int)(d + 0.5) < (int)(limit + 0.5)) {
			return "\n" + string + stringTable[2] + DocumentPrinter.formatNumber(d) + stringTable[1] + DocumentPrinter.formatNumber(limit) + "";
		}
		return "\n" + string + stringTable[2] + DocumentPrinter.formatNumber(d) + stringTable[0];
	}

	private boolean checkPageFits(PageFormat pageFormat, PrinterJob printerJob) {
		PageFormat fullFormat = (PageFormat)pageFormat.clone();
		Paper paper = fullFormat.getPaper();
		paper.setImageableArea(0.0, 0.0, paper.getWidth(), paper.getHeight());
		fullFormat.setPaper(paper);
		PageFormat validFormat = printerJob.validatePage(fullFormat);
		double imageableX = validFormat.getImageableX();
		double imageableY = validFormat.getImageableY();
		double rightEdge = validFormat.getWidth() - imageableX - validFormat.getImageableWidth();
		double bottomEdge = validFormat.getHeight() - imageableY - validFormat.getImageableHeight();
		if (this.landscape) {
			double saved = imageableX;
			imageableX = bottomEdge;
			bottomEdge = rightEdge;
			rightEdge = imageableY;
			imageableY = saved;
		}
		double left = this.leftMargin / this.horizontalResolution * 72.0;
		double top = this.topMargin / this.verticalResolution * 72.0;
		double right = this.rightMargin / this.horizontalResolution * 72.0;
		double bottom = this.bottomMargin / this.verticalResolution * 72.0;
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
			if (Dialogs.showConfirm(null, stringBuilder.toString(), stringTable[9])) {
				return false;
			}
			this.printDisabled = true;
		}
		return true;
	}

	private static String[] stringTable = new String[]{DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars("")), DocumentPrinter.fromXorChars(DocumentPrinter.toXorChars(""))};

	// lineCount: capacity of the page tables

	static int getPageCapacity(DocumentPrinter doc) {
		return doc.lineCount;
	}

	static int setPageCapacity(DocumentPrinter doc, int value) {
		return doc.lineCount = value;
	}

	// lineEnds: text index each laid-out page ends at

	static int[] getPageEnds(DocumentPrinter doc) {
		return doc.lineEnds;
	}

	static int[] setPageEnds(DocumentPrinter doc, int[] value) {
		return doc.lineEnds = value;
	}

	// lineStarts: page mark of each laid-out page

	static int[] getPageMarks(DocumentPrinter doc) {
		return doc.lineStarts;
	}

	static int[] setPageMarks(DocumentPrinter doc, int[] value) {
		return doc.lineStarts = value;
	}

	// charOffset: length of the text

	static int getTextLength(DocumentPrinter doc) {
		return doc.charOffset;
	}

	static int setTextLength(DocumentPrinter doc, int value) {
		return doc.charOffset = value;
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

	// scale: line spacing

	static double getLineSpacing(DocumentPrinter doc) {
		return doc.scale;
	}

	static double setLineSpacing(DocumentPrinter doc, double value) {
		return doc.scale = value;
	}

	// zoom: font height in device units

	static int getFontHeight(DocumentPrinter doc) {
		return doc.zoom;
	}

	static int setFontHeight(DocumentPrinter doc, int value) {
		return doc.zoom = value;
	}

	// rowIndex: font width in device units

	static int getFontWidth(DocumentPrinter doc) {
		return doc.rowIndex;
	}

	static int setFontWidth(DocumentPrinter doc, int value) {
		return doc.rowIndex = value;
	}

	// drawn: the text holds structure glyphs

	static boolean hasStructureGlyphs(DocumentPrinter doc) {
		return doc.drawn;
	}

	static boolean setHasStructureGlyphs(DocumentPrinter doc, boolean value) {
		return doc.drawn = value;
	}

	// image: glyph atlas

	static Image getGlyphAtlas(DocumentPrinter doc) {
		return doc.image;
	}

	static Image setGlyphAtlas(DocumentPrinter doc, Image value) {
		return doc.image = value;
	}

	// imageWidth: glyph cell width of the atlas

	static int getGlyphCellWidth(DocumentPrinter doc) {
		return doc.imageWidth;
	}

	static int setGlyphCellWidth(DocumentPrinter doc, int value) {
		return doc.imageWidth = value;
	}

	// imageHeight: glyph cell height of the atlas

	static int getGlyphCellHeight(DocumentPrinter doc) {
		return doc.imageHeight;
	}

	static int setGlyphCellHeight(DocumentPrinter doc, int value) {
		return doc.imageHeight = value;
	}

	static ThemeSource getThemeSource(DocumentPrinter doc) {
		return doc.helper;
	}

	static ThemeSource setThemeSource(DocumentPrinter doc, ThemeSource value) {
		return doc.helper = value;
	}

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

	// printing: mirror the margins on facing pages

	static boolean isMirrorMargins(DocumentPrinter doc) {
		return doc.printing;
	}

	static boolean setMirrorMargins(DocumentPrinter doc, boolean value) {
		return doc.printing = value;
	}

	// ready: which facing page is mirrored

	static boolean isMirrorEvenPages(DocumentPrinter doc) {
		return doc.ready;
	}

	static boolean setMirrorEvenPages(DocumentPrinter doc, boolean value) {
		return doc.ready = value;
	}

	// columnWidth: gap between columns

	static double getColumnGap(DocumentPrinter doc) {
		return doc.columnWidth;
	}

	static double setColumnGap(DocumentPrinter doc, double value) {
		return doc.columnWidth = value;
	}

	// pagesPerSheet: columns per page

	static int getColumnCount(DocumentPrinter doc) {
		return doc.pagesPerSheet;
	}

	static int setColumnCount(DocumentPrinter doc, int value) {
		return doc.pagesPerSheet = value;
	}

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

	// headerShown: page numbers shown

	static boolean isPageNumbersShown(DocumentPrinter doc) {
		return doc.headerShown;
	}

	static boolean setPageNumbersShown(DocumentPrinter doc, boolean value) {
		return doc.headerShown = value;
	}

	// lineBuffer: header text

	static char[] getHeaderText(DocumentPrinter doc) {
		return doc.lineBuffer;
	}

	static char[] setHeaderText(DocumentPrinter doc, char[] value) {
		return doc.lineBuffer = value;
	}

	// completedRows: header length

	static int getHeaderLength(DocumentPrinter doc) {
		return doc.completedRows;
	}

	static int setHeaderLength(DocumentPrinter doc, int value) {
		return doc.completedRows = value;
	}

	// wrappedText: file line

	static char[] getFileLine(DocumentPrinter doc) {
		return doc.wrappedText;
	}

	static char[] setFileLine(DocumentPrinter doc, char[] value) {
		return doc.wrappedText = value;
	}

	// currentPage: file line length

	static int getFileLineLength(DocumentPrinter doc) {
		return doc.currentPage;
	}

	static int setFileLineLength(DocumentPrinter doc, int value) {
		return doc.currentPage = value;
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

	// textBuffer: style of each character

	static char[] getCharStyles(DocumentPrinter doc) {
		return doc.textBuffer;
	}

	static char[] setCharStyles(DocumentPrinter doc, char[] value) {
		return doc.textBuffer = value;
	}

	// complete: form feeds break pages

	static boolean isBreakAtFormFeeds(DocumentPrinter doc) {
		return doc.complete;
	}

	static boolean setBreakAtFormFeeds(DocumentPrinter doc, boolean value) {
		return doc.complete = value;
	}

	// wrap: print in colour

	static boolean isPrintInColor(DocumentPrinter doc) {
		return doc.wrap;
	}

	static boolean setPrintInColor(DocumentPrinter doc, boolean value) {
		return doc.wrap = value;
	}

	// cancelled: the line-wrap warning is still to be shown

	static boolean isWrapWarningPending(DocumentPrinter doc) {
		return doc.cancelled;
	}

	static boolean setWrapWarningPending(DocumentPrinter doc, boolean value) {
		return doc.cancelled = value;
	}

	static Font[] getFonts(DocumentPrinter doc) {
		return doc.fonts;
	}

	static Font[] setFonts(DocumentPrinter doc, Font[] value) {
		return doc.fonts = value;
	}

	static String appendErrorMessage(DocumentPrinter doc, String more) {
		return doc.errorMessage = doc.errorMessage + more;
	}

	static int setLastPrinted(DocumentPrinter doc, int value) {
		return doc.lastPrinted = value;
	}
}
