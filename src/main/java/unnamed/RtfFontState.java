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

	RtfFontState(Object tag) {
		this();
	}

	RtfFontState(RtfFontState source, Object tag) {
		this(source);
	}

	static char[] _access$000(RtfFontState fs) {
		return fs.fontNameChars;
	}

	static boolean _access$100(RtfFontState fs) {
		return fs.underlined;
	}

	static RtfDestination _access$602(RtfFontState fs, RtfDestination fontKind) {
		fs.fontKind = fontKind;
		return fontKind;
	}

	static RtfDestination _access$600(RtfFontState fs) {
		return fs.fontKind;
	}

	static boolean _access$102(RtfFontState fs, boolean underlined) {
		fs.underlined = underlined;
		return underlined;
	}

	static char[] _access$002(RtfFontState fs, char[] fontNameChars) {
		fs.fontNameChars = fontNameChars;
		return fontNameChars;
	}

	static int _access$1002(RtfFontState fs, int fontSize) {
		fs.fontSize = fontSize;
		return fontSize;
	}

	static int _access$1000(RtfFontState fs) {
		return fs.fontSize;
	}
}
