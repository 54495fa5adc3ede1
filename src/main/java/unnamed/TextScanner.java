/*
 * Holds text-scanning state: the input as a string and as chars, a seek position, quote, comment
 * and end-of-input flags, and a nesting depth.
 */
package unnamed;

public class TextScanner {
	private String myInput;

	private char[] myInputChars;

	private int mySeekPos;

	private boolean myInQuotedString;

	private boolean myInCurlyComment;

	private boolean myAtEof;

	private int myNestingLevel;
}
