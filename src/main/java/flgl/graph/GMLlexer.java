package flgl.graph;

import java.io.IOException;
import java.io.Reader;

/**
 * Splits a GML text into tokens: brackets, integers, reals, strings and
 * keys. Lines starting with '#' are comments.
 */
public class GMLlexer {
    public static final int EOF = -1;
    public static final int OPEN = 0;
    public static final int CLOSE = 1;
    public static final int INTEGER = 2;
    public static final int REAL = 3;
    public static final int STRING = 4;
    public static final int KEY = 5;

    private Reader in;
    /**
     * -2 means nothing is pushed back. -1 cannot serve here, because it is read()'s end-of-input
     * value.
     */
    private int pushedBack = -2;
    private int line = 1;
    /**
     * Whitespace keeps this true, so a '#' after leading blanks still starts a comment.
     */
    private boolean lineStart = true;

    /** The text of the last token. */
    String text;

    public GMLlexer(Reader in) {
	this.in = in;
    }

    private int read() throws IOException {
	int c;
	if (pushedBack != -2) {
	    c = pushedBack;
	    pushedBack = -2;
	}
	else {
	    c = in.read();
	}
	return c;
    }

    /** Returns the current line of the input. */
    int getLine() {
	return line;
    }

    /** Reads the next token and returns its type. */
    int nextToken() throws IOException, ParseError {
	int c = read();
	while (true) {
	    if (c == '\n') {
		line++;
		lineStart = true;
		c = read();
	    }
	    else if (c == '#' && lineStart) {
		while (c != '\n' && c != -1) c = read();
	    }
	    else if (c != -1 && Character.isWhitespace((char) c)) {
		c = read();
	    }
	    else break;
	}
	// Any token ends the line start, so a later '#' on the same line becomes part of a key.
	lineStart = false;
	if (c == -1) {
	    text = null;
	    return EOF;
	}
	if (c == '[') {
	    text = "[";
	    return OPEN;
	}
	if (c == ']') {
	    text = "]";
	    return CLOSE;
	}
	StringBuilder sb = new StringBuilder();
	if (c == '"') {
	    int startLine = line;
	    // Strings may span lines. line advances inside, and an unterminated string reports the
	    // line where it began.
	    while ((c = read()) != '"') {
		if (c == -1) throw new ParseError("unterminated string", startLine);
		if (c == '\n') line++;
		sb.append((char) c);
	    }
	    text = unescape(sb.toString());
	    return STRING;
	}
	while (c != -1 && c != '[' && c != ']' && c != '"' && !Character.isWhitespace((char) c)) {
	    sb.append((char) c);
	    c = read();
	}
	// The character that ended the token belongs to the next one, e.g. a '[' right after a key.
	pushedBack = c;
	text = sb.toString();
	char f = text.charAt(0);
	// A leading sign, dot or digit makes the token a number. Text that parses as neither number is
	// an error, not a key.
	if (f == '+' || f == '-' || f == '.' || Character.isDigit(f)) {
	    try {
		// Integers beyond the int range fail here and are returned as REAL.
		Integer.parseInt(text.charAt(0) == '+' ? text.substring(1) : text);
		return INTEGER;
	    }
	    catch (NumberFormatException e) {
	    }
	    try {
		Double.parseDouble(text);
		return REAL;
	    }
	    catch (NumberFormatException e) {
		throw new ParseError("bad number " + text, line);
	    }
	}
	return KEY;
    }

    /** Replaces the character entities of a GML string. */
    static String unescape(String s) {
	if (s.indexOf('&') < 0) return s;
	// &amp; is replaced last, so "&amp;quot;" becomes "&quot;" and not a quote.
	return s.replaceAll("&quot;", "\"").replaceAll("&amp;", "&");
    }

    /** Writes <tt>s</tt> as a GML string with quotes. */
    static String escape(String s) {
	// & is escaped first, so the & of the produced &quot; is not escaped again.
	return "\"" + s.replaceAll("&", "&amp;").replaceAll("\"", "&quot;") + "\"";
    }
}
