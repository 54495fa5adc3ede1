/*
 * Mutable font attributes for RTF parsing, read and written through static accessors that take the
 * instance. A new state starts as NORMAL with size 1. The copying constructor carries over the
 * kind and the size, turning FONT_TBL into FONT, but leaves the name chars null and underlining
 * false.
 */
package unnamed;

final class RtfFontState {
	private char[] fontNameChars;
	private RtfDestination fontKind;
	private int fontSize;
	private boolean underlined;

	private RtfFontState() {
		this.fontKind = RtfDestination.NORMAL;
		this.fontSize = 1;
	}

	private RtfFontState(RtfFontState fs) {
		if (fs.fontKind == RtfDestination.FONT_TBL) {
			this.fontKind = RtfDestination.FONT;
		} else {
			this.fontKind = fs.fontKind;
		}
		this.fontSize = fs.fontSize;
	}

	/**
	 * The tag argument is ignored; it only selects this constructor.
	 */
	RtfFontState(Object tag) {
		this();
	}

	/**
	 * The tag argument is ignored; this copies the source as the private constructor does.
	 */
	RtfFontState(RtfFontState source, Object tag) {
		this(source);
	}

	static char[] getFontNameChars(RtfFontState fs) {
		return fs.fontNameChars;
	}

	static boolean isUnderlined(RtfFontState fs) {
		return fs.underlined;
	}

	/**
	 * Each setter returns the value it stored.
	 */
	static RtfDestination setFontKind(RtfFontState fs, RtfDestination fontKind) {
		fs.fontKind = fontKind;
		return fontKind;
	}

	static RtfDestination getFontKind(RtfFontState fs) {
		return fs.fontKind;
	}

	static boolean setUnderlined(RtfFontState fs, boolean underlined) {
		fs.underlined = underlined;
		return underlined;
	}

	static char[] setFontNameChars(RtfFontState fs, char[] fontNameChars) {
		fs.fontNameChars = fontNameChars;
		return fontNameChars;
	}

	static int setFontSize(RtfFontState fs, int fontSize) {
		fs.fontSize = fontSize;
		return fontSize;
	}

	static int getFontSize(RtfFontState fs) {
		return fs.fontSize;
	}
}
