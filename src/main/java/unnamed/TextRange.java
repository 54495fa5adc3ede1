/*
 * Holds its own copy of the token range passed in, so later changes to the caller's range do not
 * show here; with no range, the start, end and length all read as -1.
 */
package unnamed;

public class TextRange
implements Declaration {
	TokenRange range;
	public int offset;

	public TextRange(TokenRange tokenRange) {
		if (tokenRange != null) {
			this.range = tokenRange.copy();
		}
	}

	public int getLength() {
		return this.range == null ? -1 : this.range.length;
	}

	public int getType() {
		return this.offset;
	}

	public int getEnd() {
		return this.range == null ? -1 : this.range.end;
	}

	public String format(char[] chars) {
		return Tokenizer.unescapeUnicode(chars, this.getStart(), this.getEnd());
	}

	public int getStart() {
		return this.range == null ? -1 : this.range.start;
	}
}
