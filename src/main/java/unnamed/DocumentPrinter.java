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

	static int _access$500(DocumentPrinter doc) {
		return doc.lineCount;
	}

	static int _access$502(DocumentPrinter doc, int value) {
		return doc.lineCount = value;
	}

	// lineEnds: text index each laid-out page ends at

	static int[] _access$600(DocumentPrinter doc) {
		return doc.lineEnds;
	}

	static int[] _access$602(DocumentPrinter doc, int[] value) {
		return doc.lineEnds = value;
	}

	// lineStarts: page mark of each laid-out page

	static int[] _access$700(DocumentPrinter doc) {
		return doc.lineStarts;
	}

	static int[] _access$702(DocumentPrinter doc, int[] value) {
		return doc.lineStarts = value;
	}

	// charOffset: length of the text

	static int _access$800(DocumentPrinter doc) {
		return doc.charOffset;
	}

	static int _access$802(DocumentPrinter doc, int value) {
		return doc.charOffset = value;
	}

	// pageHeight: page height in inches

	static double _access$900(DocumentPrinter doc) {
		return doc.pageHeight;
	}

	static double _access$902(DocumentPrinter doc, double value) {
		return doc.pageHeight = value;
	}

	static double _access$1000(DocumentPrinter doc) {
		return doc.horizontalResolution;
	}

	static double _access$1002(DocumentPrinter doc, double value) {
		return doc.horizontalResolution = value;
	}

	static double _access$1100(DocumentPrinter doc) {
		return doc.verticalResolution;
	}

	static double _access$1102(DocumentPrinter doc, double value) {
		return doc.verticalResolution = value;
	}

	// pageWidth: page width in inches

	static double _access$1200(DocumentPrinter doc) {
		return doc.pageWidth;
	}

	static double _access$1202(DocumentPrinter doc, double value) {
		return doc.pageWidth = value;
	}

	static boolean _access$1300(DocumentPrinter doc) {
		return doc.landscape;
	}

	static boolean _access$1302(DocumentPrinter doc, boolean value) {
		return doc.landscape = value;
	}

	// scale: line spacing

	static double _access$1400(DocumentPrinter doc) {
		return doc.scale;
	}

	static double _access$1402(DocumentPrinter doc, double value) {
		return doc.scale = value;
	}

	// zoom: font height in device units

	static int _access$1500(DocumentPrinter doc) {
		return doc.zoom;
	}

	static int _access$1502(DocumentPrinter doc, int value) {
		return doc.zoom = value;
	}

	// rowIndex: font width in device units

	static int _access$1600(DocumentPrinter doc) {
		return doc.rowIndex;
	}

	static int _access$1602(DocumentPrinter doc, int value) {
		return doc.rowIndex = value;
	}

	// drawn: the text holds structure glyphs

	static boolean _access$1700(DocumentPrinter doc) {
		return doc.drawn;
	}

	static boolean _access$1702(DocumentPrinter doc, boolean value) {
		return doc.drawn = value;
	}

	// image: glyph atlas

	static Image _access$1800(DocumentPrinter doc) {
		return doc.image;
	}

	static Image _access$1802(DocumentPrinter doc, Image value) {
		return doc.image = value;
	}

	// imageWidth: glyph cell width of the atlas

	static int _access$1900(DocumentPrinter doc) {
		return doc.imageWidth;
	}

	static int _access$1902(DocumentPrinter doc, int value) {
		return doc.imageWidth = value;
	}

	// imageHeight: glyph cell height of the atlas

	static int _access$2000(DocumentPrinter doc) {
		return doc.imageHeight;
	}

	static int _access$2002(DocumentPrinter doc, int value) {
		return doc.imageHeight = value;
	}

	static ThemeSource _access$2100(DocumentPrinter doc) {
		return doc.helper;
	}

	static ThemeSource _access$2102(DocumentPrinter doc, ThemeSource value) {
		return doc.helper = value;
	}

	static double _access$2200(DocumentPrinter doc) {
		return doc.leftMargin;
	}

	static double _access$2202(DocumentPrinter doc, double value) {
		return doc.leftMargin = value;
	}

	static double _access$2300(DocumentPrinter doc) {
		return doc.rightMargin;
	}

	static double _access$2302(DocumentPrinter doc, double value) {
		return doc.rightMargin = value;
	}

	// printing: mirror the margins on facing pages

	static boolean _access$2400(DocumentPrinter doc) {
		return doc.printing;
	}

	static boolean _access$2402(DocumentPrinter doc, boolean value) {
		return doc.printing = value;
	}

	// ready: which facing page is mirrored

	static boolean _access$2500(DocumentPrinter doc) {
		return doc.ready;
	}

	static boolean _access$2502(DocumentPrinter doc, boolean value) {
		return doc.ready = value;
	}

	// columnWidth: gap between columns

	static double _access$2600(DocumentPrinter doc) {
		return doc.columnWidth;
	}

	static double _access$2602(DocumentPrinter doc, double value) {
		return doc.columnWidth = value;
	}

	// pagesPerSheet: columns per page

	static int _access$2700(DocumentPrinter doc) {
		return doc.pagesPerSheet;
	}

	static int _access$2702(DocumentPrinter doc, int value) {
		return doc.pagesPerSheet = value;
	}

	static String _access$2800(DocumentPrinter doc) {
		return doc.errorMessage;
	}

	static String _access$2802(DocumentPrinter doc, String value) {
		return doc.errorMessage = value;
	}

	static double _access$2900(DocumentPrinter doc) {
		return doc.topMargin;
	}

	static double _access$2902(DocumentPrinter doc, double value) {
		return doc.topMargin = value;
	}

	// headerShown: page numbers shown

	static boolean _access$3000(DocumentPrinter doc) {
		return doc.headerShown;
	}

	static boolean _access$3002(DocumentPrinter doc, boolean value) {
		return doc.headerShown = value;
	}

	// lineBuffer: header text

	static char[] _access$3100(DocumentPrinter doc) {
		return doc.lineBuffer;
	}

	static char[] _access$3102(DocumentPrinter doc, char[] value) {
		return doc.lineBuffer = value;
	}

	// completedRows: header length

	static int _access$3200(DocumentPrinter doc) {
		return doc.completedRows;
	}

	static int _access$3202(DocumentPrinter doc, int value) {
		return doc.completedRows = value;
	}

	// wrappedText: file line

	static char[] _access$3300(DocumentPrinter doc) {
		return doc.wrappedText;
	}

	static char[] _access$3302(DocumentPrinter doc, char[] value) {
		return doc.wrappedText = value;
	}

	// currentPage: file line length

	static int _access$3400(DocumentPrinter doc) {
		return doc.currentPage;
	}

	static int _access$3402(DocumentPrinter doc, int value) {
		return doc.currentPage = value;
	}

	static double _access$3500(DocumentPrinter doc) {
		return doc.bottomMargin;
	}

	static double _access$3502(DocumentPrinter doc, double value) {
		return doc.bottomMargin = value;
	}

	static char[] _access$3600(DocumentPrinter doc) {
		return doc.text;
	}

	static char[] _access$3602(DocumentPrinter doc, char[] value) {
		return doc.text = value;
	}

	// textBuffer: style of each character

	static char[] _access$3700(DocumentPrinter doc) {
		return doc.textBuffer;
	}

	static char[] _access$3702(DocumentPrinter doc, char[] value) {
		return doc.textBuffer = value;
	}

	// complete: form feeds break pages

	static boolean _access$3800(DocumentPrinter doc) {
		return doc.complete;
	}

	static boolean _access$3802(DocumentPrinter doc, boolean value) {
		return doc.complete = value;
	}

	// wrap: print in colour

	static boolean _access$3900(DocumentPrinter doc) {
		return doc.wrap;
	}

	static boolean _access$3902(DocumentPrinter doc, boolean value) {
		return doc.wrap = value;
	}

	// cancelled: the line-wrap warning is still to be shown

	static boolean _access$4000(DocumentPrinter doc) {
		return doc.cancelled;
	}

	static boolean _access$4002(DocumentPrinter doc, boolean value) {
		return doc.cancelled = value;
	}

	static Font[] _access$4100(DocumentPrinter doc) {
		return doc.fonts;
	}

	static Font[] _access$4102(DocumentPrinter doc, Font[] value) {
		return doc.fonts = value;
	}

	static String _access$2884(DocumentPrinter doc, String more) {
		return doc.errorMessage = doc.errorMessage + more;
	}

	static int _access$4302(DocumentPrinter doc, int value) {
		return doc.lastPrinted = value;
	}
}
