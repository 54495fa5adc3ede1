package unnamed;

import java.nio.charset.Charset;
import java.util.EnumSet;

/**
 * The lexer of the C family (C, C++, Objective-C), Ada and VHDL. It colours
 * the lines of an editor ({@link ScanFilter}) and hands tokens to the
 * language's structure generator and to the similarity report
 * ({@link FlagsLookup}).
 * <p>
 * Token kinds are those of {@link Tokenizer}: {@link #IDENTIFIER},
 * {@link #NUMBER}, {@link #LITERAL}, {@link #KEYWORD}, {@link #COMMENT},
 * {@link #OTHER}; an operator or bracket is its own character; 0 ends the text.
 * The style of a character (the low six bits of its flags) is 6 for an
 * identifier, 2 for a keyword, 3 for a comment, 4 for a number, 1 for a
 * literal, 5 for an operator and 13, 14 and 15 for braces, parentheses and
 * square brackets. Cells flagged 0x100 or 0x200 (the diagram) are left alone.
 * The keyword tables of these languages are blank, so no word is a keyword.
 */
public class LanguageSupport implements ScanFilter, FlagsLookup {
    /**
     * Codes are above 255, so they never equal an operator token, which is its own character.
     * Characters above 255 are read as identifiers.
     */
    public static final int IDENTIFIER = 308;
    public static final int NUMBER = 309;
    public static final int LITERAL = 312;
    public static final int KEYWORD = 343;
    public static final int COMMENT = 344;
    public static final int OTHER = 345;

    /**
     * Empty, so isKeyword is always false and no word gets the keyword style.
     */
    private static final Keyword[] keywords = new Keyword[0];

    protected final Language2 language;
    protected final Charset charset;

    private char[] source;
    private char[] cells;
    private int end;
    private int pos;
    private int line;
    private boolean inComment;
    private boolean scanOnly;
    private LexMode mode = LexMode.CSD;
    private String sourceName;
    private String message;
    private int status;

    public LanguageSupport(Language2 language) {
        this(language, null);
    }

    public LanguageSupport(Language2 language, Charset charset) {
        this.language = language;
        this.charset = charset;
    }

    /** Whether a backslash at the end of a line joins it to the next in the language of {@code type}. */
    public static boolean hasLineContinuation(int type) {
        Language2 language = languageOf(type);
        return language == Language2.C || language == Language2.CPP || language == Language2.OBJC;
    }

    /** The width of the fixed indent area at the start of each line: none of these languages has one. */
    public static int getIndentSize(int type) {
        return 0;
    }

    /** Whether trailing white space may be trimmed from the lines of the language of {@code type}. */
    public static boolean supportsTrim(int type) {
        // True for any valid type index, not only for the languages of this lexer.
        return type >= 0 && type < KeyCodes.typeCount();
    }

    private static Language2 languageOf(int type) {
        if (type < 0 || type >= KeyCodes.typeCount()) {
            return null;
        }
        FlagsLookup helper = KeyCodes.getHelper(type);
        return (helper instanceof LanguageSupport) ? ((LanguageSupport) helper).language : null;
    }

    /**
     * A nonzero state means the line before ended inside a block comment. The return value is 1
     * when this line does too. scanOnly makes comments come back as tokens.
     */
    public int filter(Preferences prefs, char[] text, char[] flags, int start, int stop,
            int state, int oldState, ErrorListener listener) {
        source = text;
        cells = flags;
        end = stop;
        pos = start;
        scanOnly = true;
        inComment = (state != 0);
        int firstChange = -1;
        TokenRange range = new TokenRange();
        int from = start;
        int token;
        while ((token = nextToken(range)) != 0) {
            // The gap before each token gets style 0.
            firstChange = paint(from, range.start - 1, 0, firstChange);
            firstChange = paint(range.start, range.end, styleOf(token), firstChange);
            // 0x80 marks a token's last cell, except for a comment still open at the end of the
            // line. 0x40 marks every token's first cell.
            if (token != COMMENT || !inComment) {
                cells[range.end] |= 0x80;
            }
            cells[range.start] |= 0x40;
            from = range.end + 1;
        }
        firstChange = paint(from, stop - 1, 0, firstChange);
        // Drops the caller's arrays so they are not kept between calls.
        source = null;
        cells = null;
        if (listener != null) {
            listener.firstChangeAt(firstChange);
        }
        return inComment ? 1 : 0;
    }

    /**
     * Keeps the high byte, which includes the 0x100 and 0x200 diagram bits, and clears the start
     * and end marks. Only the six style bits count as a change. Repainting 0x0086 with style 6
     * gives 0x0006, which is not reported. An empty range (to < from) paints nothing.
     */
    private int paint(int from, int to, int style, int firstChange) {
        for (int i = from; i <= to; i++) {
            char c = cells[i];
            if ((c & 0x300) != 0) {
                continue;
            }
            cells[i] = (char) ((c & 0xFF00) | style);
            if (firstChange < 0 && (cells[i] & 0x3F) != (c & 0x3F)) {
                firstChange = i;
            }
        }
        return firstChange;
    }

    private static int styleOf(int token) {
        switch (token) {
        case IDENTIFIER:
            return 6;
        case KEYWORD:
            return 2;
        case COMMENT:
            return 3;
        case NUMBER:
            return 4;
        case LITERAL:
            return 1;
        case '{':
        case '}':
            return 13;
        case '(':
        case ')':
            return 14;
        case '[':
        case ']':
            return 15;
        default:
            return 5;
        }
    }

    public void write(Object options, char[] text, int length, String name) {
        // options must be a Preferences, or the cast fails. The mode defaults to CSD.
        write((Preferences) options, text, length, name, LexMode.CSD);
    }

    /**
     * Prepares a scan of the whole text. Without cells nothing is skipped, and comments are
     * dropped unless the mode is COMP.
     */
    public void write(Preferences prefs, char[] text, int length, String name, LexMode lexMode) {
        source = text;
        cells = null;
        end = length;
        pos = 0;
        line = 1;
        inComment = false;
        scanOnly = false;
        mode = lexMode;
        sourceName = name;
        message = null;
        status = 0;
    }

    /** The message of the first error reported since {@link #write}, or null. */
    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void report(String text, TokenRange range) {
        // Only the first error is kept, and status stays 1 from then on.
        if (message != null) {
            return;
        }
        status = 1;
        if (range == null || source == null) {
            message = text;
            return;
        }
        message = Diagnostics.formatMessage(sourceName, text, source, end, range.start,
                range.end - range.start + 1, EnumSet.of(FormatFlag.AT_OR_BEFORE));
    }

    /**
     * The token code goes in bits 48 and up, then the top two bits mark the kind: 10 identifier,
     * 01 literal, 11 comment. IDENTIFIER (0x134) gives 0x8134000000000000 before the hash. Token 0
     * returns 0.
     */
    public long encode(TokenRange range) {
        int token = nextToken(range);
        long bits = (long) token << 48;
        if (token == 0) {
            return bits;
        }
        if (token == IDENTIFIER) {
            bits |= 0x8000000000000000L;
        } else if (token == LITERAL) {
            bits |= 0x4000000000000000L;
        } else if (token == COMMENT) {
            bits |= 0xC000000000000000L;
        }
        return bits | GaloisFieldHash.hash(source, range.start, range.end - range.start + 1);
    }

    /** Whether the cell at {@code i} belongs to the diagram rather than to the text. */
    private boolean skipped(int i) {
        return cells != null && (cells[i] & 0x300) != 0;
    }

    private int peek(int i) {
        while (i < end && skipped(i)) {
            i++;
        }
        // Returns -1 past the end, which matches no character test.
        return i < end ? source[i] : -1;
    }

    /** Moves past the character at {@code pos} and the diagram cells after it. */
    private void step() {
        if (pos < end && source[pos] == '\n') {
            line++;
            // Newline positions are recorded only in CPG mode, and not while colouring.
            if (mode == LexMode.CPG && !scanOnly) {
                CommentRecorder.recordNewline(pos);
            }
        }
        pos++;
        while (pos < end && skipped(pos)) {
            pos++;
        }
    }

    public int nextToken(TokenRange range) {
        while (true) {
            while (pos < end && skipped(pos)) {
                pos++;
            }
            // Continues a block comment opened on an earlier line.
            if (inComment) {
                range.start = pos;
                range.line = line;
                if (pos >= end) {
                    return 0;
                }
                scanBlockComment();
                range.end = lastTextCell(range.start);
                if (scanOnly || mode == LexMode.COMP) {
                    return COMMENT;
                }
                continue;
            }
            while (pos < end && (source[pos] == ' ' || source[pos] == '\t' || source[pos] == '\f'
                    || source[pos] == '\r' || source[pos] == '\n' || skipped(pos))) {
                step();
            }
            range.start = pos;
            range.line = line;
            // A NUL cell ends the text just like the end of the range. range.end is set one below
            // start, so the range is empty.
            if (pos >= end || source[pos] == 0) {
                range.end = pos - 1;
                return 0;
            }
            int token = scanToken();
            range.end = lastTextCell(range.start);
            if (mode == LexMode.CPG && !scanOnly) {
                if (token == COMMENT) {
                    CommentRecorder.recordComment(range.start, range.end);
                } else {
                    CommentRecorder.recordToken(range.start, range.end, (short) token);
                }
            }
            // In write mode comments are skipped except in COMP mode, which returns them.
            if (token == COMMENT && !scanOnly && mode != LexMode.COMP) {
                continue;
            }
            return token;
        }
    }

    /** The last cell before {@code pos} that is text, not diagram, and not before {@code start}. */
    private int lastTextCell(int start) {
        // Trims trailing diagram cells. With text at 5 and diagram cells at 6 and 7, pos 8 gives
        // 5.
        int i = pos - 1;
        while (i > start && skipped(i)) {
            i--;
        }
        return i;
    }

    private void scanBlockComment() {
        while (pos < end) {
            // peek lets a "*" and "/" separated by diagram cells still close the comment.
            if (source[pos] == '*' && peek(pos + 1) == '/') {
                step();
                step();
                inComment = false;
                return;
            }
            step();
        }
    }

    private int scanToken() {
        char c = source[pos];
        int next = peek(pos + 1);
        // In Ada and VHDL a lone "-" or "/" falls through and becomes an operator.
        if (language.hasDashComments()) {
            if (c == '-' && next == '-') {
                toLineEnd();
                return COMMENT;
            }
        } else if (c == '/' && next == '/') {
            toLineEnd();
            return COMMENT;
        } else if (c == '/' && next == '*') {
            step();
            step();
            inComment = true;
            scanBlockComment();
            return COMMENT;
        }
        // Characters above 255 count as letters.
        if (CharClassifier.hasClass(c, CharClassifier.LETTER | CharClassifier.IDENT_EXTRA) || c > 255) {
            int start = pos;
            while (pos < end && (CharClassifier.hasClass(peek(pos), CharClassifier.LETTER
                    | CharClassifier.IDENT_EXTRA | CharClassifier.DIGIT) || peek(pos) > 255)) {
                step();
            }
            // A one-letter word directly before a quote, as in X"1F", is read together with the
            // string as one literal.
            if (language == Language2.VHDL && pos < end && peek(pos) == '"' && pos - start == 1) {
                scanQuoted('"');
                return LITERAL;
            }
            return isKeyword(start) ? KEYWORD : IDENTIFIER;
        }
        if (CharClassifier.isDigit(c) || (c == '.' && CharClassifier.isDigit(next))) {
            scanNumber();
            return NUMBER;
        }
        if (c == '"') {
            scanQuoted('"');
            return LITERAL;
        }
        if (c == '\'') {
            if (language.hasDashComments()) {
                // 'x' is a character; otherwise the quote is an attribute mark.
                if (next >= 0 && peek(pos + 2) == '\'') {
                    step();
                    step();
                    step();
                    return LITERAL;
                }
                step();
                // While colouring, a non-bracket operator comes back as OTHER. Otherwise it comes
                // back as its own character.
                return scanOnly ? OTHER : c;
            }
            scanQuoted('\'');
            return LITERAL;
        }
        // A # line is one token, continuation lines included.
        if (c == '#' && !language.hasDashComments() && atLineStart()) {
            toLineEnd();
            return scanOnly ? OTHER : c;
        }
        step();
        // Brackets are returned as themselves even while colouring, so styleOf can give them their
        // bracket styles.
        if (c == '{' || c == '}' || c == '(' || c == ')' || c == '[' || c == ']') {
            return c;
        }
        return scanOnly ? OTHER : c;
    }

    private boolean isKeyword(int start) {
        int length = pos - start;
        char[] word = new char[length];
        System.arraycopy(source, start, word, 0, length);
        for (int i = 0; i < keywords.length; i++) {
            if (keywords[i].matches(word, length)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when only spaces, tabs or diagram cells come before pos on its line. The start of the
     * text counts as a line start.
     */
    private boolean atLineStart() {
        for (int i = pos - 1; i >= 0; i--) {
            if (source[i] == '\n') {
                return true;
            }
            if (source[i] != ' ' && source[i] != '\t' && !skipped(i)) {
                return false;
            }
        }
        return true;
    }

    private void toLineEnd() {
        while (pos < end && source[pos] != '\n' && source[pos] != 0) {
            // In the C family a backslash before the newline carries the comment or # line on to
            // the next line.
            if (source[pos] == '\\' && !language.hasDashComments() && peek(pos + 1) == '\n') {
                step();
            }
            step();
        }
    }

    private void scanQuoted(char quote) {
        int start = pos;
        if (source[pos] != quote) {
            step();
        }
        step();
        while (pos < end && source[pos] != '\n' && source[pos] != 0) {
            char c = source[pos];
            // A backslash takes the next character with it, so an escaped quote does not end the
            // literal.
            if (c == '\\' && !language.hasDashComments()) {
                step();
                if (pos < end) {
                    step();
                }
                continue;
            }
            step();
            if (c == quote) {
                // Ada and VHDL double a quote inside a string.
                if (language.hasDashComments() && quote == '"' && pos < end && source[pos] == '"') {
                    step();
                    continue;
                }
                return;
            }
        }
        // An unclosed literal is reported only outside colouring, with a range at least one cell
        // long.
        if (!scanOnly) {
            // The literal runs to the end of the line without its closing quote.
            TokenRange range = new TokenRange();
            range.start = start;
            range.end = Math.max(start, pos - 1);
            report("", range);
        }
    }

    /**
     * A number runs over letters, digits, "_" and ".", so suffixes and hex digits belong to it.
     */
    private void scanNumber() {
        boolean based = false;
        while (pos < end) {
            int c = peek(pos);
            if (CharClassifier.hasClass(c, CharClassifier.LETTER | CharClassifier.DIGIT) || c == '_' || c == '.') {
                // ".." is a range, as in 1..10, so the number ends before it.
                if (c == '.' && peek(pos + 1) == '.') {
                    return;
                }
                // After e or E the sign belongs to the exponent. Inside a based literal such as
                // 16#1E# the E is a digit instead.
                if ((c == 'e' || c == 'E') && !based && (peek(pos + 1) == '+' || peek(pos + 1) == '-')) {
                    step();
                }
                step();
            } else if (c == '#' && language.hasDashComments()) {
                // "#" opens and closes the digits of an Ada or VHDL based literal.
                based = !based;
                step();
            } else {
                return;
            }
        }
    }
}
