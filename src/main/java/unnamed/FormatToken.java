package unnamed;

/**
 * A piece of structure-diagram text that StructureFormatter writes at a rule, with its option
 * bits: the low byte names a linked token, 256 compares the text with what precedes it, 512
 * keeps it on a trimmed line, 1024 leaves the line unmarked, 2048 keeps the indent, and for the
 * second table 1 attaches it, 2 leaves the tail unmarked, 4 makes a fixed level and 4096 nests.
 */
final class FormatToken {
	private String text;
	private int options;

	FormatToken(String text) {
		this(text, 0);
	}

	FormatToken(String text, int options) {
		this.text = text;
		this.options = options;
	}

	/**
	 * Static accessors; the text and options never change after construction.
	 */
	static int length(FormatToken token) {
		return token.text.length();
	}

	static String getText(FormatToken token) {
		return token.text;
	}

	/**
	 * Example: 256 + 512 + 5 = 773 compares with the preceding text, keeps the piece on a trimmed
	 * line, and links token 5 (options & 0xFF).
	 */
	static int getOptions(FormatToken token) {
		return token.options;
	}
}
