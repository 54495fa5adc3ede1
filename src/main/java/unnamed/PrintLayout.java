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

class PrintLayout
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
				PrintExporter.access$400(this, G, pageFormat, null, ++this.lastPrinted, null, false);
			}
			if (pageIndex > this.lastPrinted) {
				this.lastPrinted = pageIndex;
			}
			return PrintExporter.access$400(this, G, pageFormat, null, pageIndex, null, true);
		}
		catch (IOException e) {
			return 1;
		}
	}

	private PrintLayout() {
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

	PrintLayout(uy marker) {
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
			return "\n" + string + stringTable[2] + PrintLayout.formatNumber(d) + stringTable[1] + PrintLayout.formatNumber(limit) + "";
		}
		return "\n" + string + stringTable[2] + PrintLayout.formatNumber(d) + stringTable[0];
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
			stringBuilder.append(PrintLayout.formatRange(left, imageableX, stringTable[6]));
			stringBuilder.append(PrintLayout.formatRange(right, rightEdge, stringTable[8]));
			stringBuilder.append(PrintLayout.formatRange(top, imageableY, stringTable[5]));
			stringBuilder.append(PrintLayout.formatRange(bottom, bottomEdge, stringTable[10]));
			stringBuilder.append(stringTable[11]);
			if (Dialogs.showConfirm(null, stringBuilder.toString(), stringTable[9])) {
				return false;
			}
			this.printDisabled = true;
		}
		return true;
	}

	private static String[] stringTable = new String[]{PrintLayout.fromXorChars(PrintLayout.toXorChars("")), PrintLayout.fromXorChars(PrintLayout.toXorChars("")), PrintLayout.fromXorChars(PrintLayout.toXorChars("")), PrintLayout.fromXorChars(PrintLayout.toXorChars("")), PrintLayout.fromXorChars(PrintLayout.toXorChars("")), PrintLayout.fromXorChars(PrintLayout.toXorChars("")), PrintLayout.fromXorChars(PrintLayout.toXorChars("")), PrintLayout.fromXorChars(PrintLayout.toXorChars("")), PrintLayout.fromXorChars(PrintLayout.toXorChars("")), PrintLayout.fromXorChars(PrintLayout.toXorChars("")), PrintLayout.fromXorChars(PrintLayout.toXorChars("")), PrintLayout.fromXorChars(PrintLayout.toXorChars("")), PrintLayout.fromXorChars(PrintLayout.toXorChars("")), PrintLayout.fromXorChars(PrintLayout.toXorChars("")), PrintLayout.fromXorChars(PrintLayout.toXorChars(""))};
}
