/*
 * Splits a char array of Python-like source into integer token codes, in two modes that share one
 * scanner. In the mode set up by write, callers pull tokens one at a time through nextToken or
 * encode; the scanner keeps an indentation stack and a bracket depth so it can emit indent, dedent
 * and newline tokens, and it stores an error text built by Diagnostics for getResult, getStatus
 * and takeResult. In the mode run by filter, the same scanner walks one stretch of a style buffer,
 * folds keywords and operators into a few coarse codes and writes a style index into each char
 * cell. filter returns a flag word for a string literal left open, so the next call can resume it.
 * Both modes move through the text with advance, a one-character lookahead cursor, and take their
 * keyword and character-class tables from the same language switch read from Preferences.
 */
package unnamed;

import java.util.EnumSet;
import java.util.Stack;

public class PythonTokenizer implements FlagsLookup, ScanFilter
{
    /**
     * Class of each char code 0..255 for the default branch of nextToken, used when javaMode is
     * true: N means the char is not a token of its own, any other entry makes it a
     * single-character token, and O also marks it as an operator when filter is running.
     */
    private static CharKind2[] classesJava;
    /**
     * Same layout as classesJava and used when javaMode is false; the two tables differ only at
     * index 96, which is Y here and N there.
     */
    private static CharKind2[] classesLegacy;
    private static final int FLAG_ID_START = 0x0001;
    private static final int FLAG_ID_PART = 0x0002;
    private static final int FLAG_ESCAPE = 0x0004;
    private static final int FLAG_SPECIAL = 0x0008;

    private static final int MODE_JAVA = 0x0001;
    private static final int MODE_LEGACY = 0x0002;

    /**
     * One int per char value; bit 0x1 widens isIdentStart and bit 0x2 widens isIdentPart beyond
     * what Character's Unicode identifier tests accept. The static block fills it.
     */
    private static int[] charFlags;

    /**
     * Keyword tables of 71 slots, indexed by the word hash in nextToken; a null slot holds no
     * keyword. keywordsJava is the one chosen when javaMode is false.
     */
    private static Keyword[] keywordsJava;
    private static Keyword[] keywordsLegacy;

    private static final int CONST_TWO = 2;
    private static final int CONST_EIGHT = 8;
    /**
     * Placed in nextChar once position reaches inputEnd. It is larger than any char value, so it
     * cannot clash with real input, and it is the 1048575 matched by the switch in nextToken.
     */
    private static final int END_OF_INPUT = 0xfffff;

    /**
     * Tables chosen from javaMode at the start of each write or filter call.
     */
    private CharKind2[] activeClasses;
    private Keyword[] activeKeywords;
    /**
     * 0 after write, and 2 once any message has been stored; getStatus returns it.
     */
    private int state;
    /**
     * Holds only the first eight chars of the current word; longer words are still counted but
     * never reach the keyword lookup.
     */
    private char[] wordBuffer = new char[8];
    /**
     * True while filter runs; it switches nextToken to coarse codes, turns off indentation
     * tracking and enables literal resumption.
     */
    private boolean formatting;
    private char[] input;
    private int inputEnd;
    /**
     * Indentation columns of the open blocks, with 0 at the bottom; filter sets it to null, and
     * that disables indent and dedent tokens.
     */
    private Stack<Integer> indentStack;
    /**
     * Queue of tokens owed to the next calls: pendingCount says how many; every one but the last
     * is a dedent at pendingPos, and the last is pendingToken with the range
     * pendingStart..pendingEnd.
     */
    private int pendingStart;
    private int pendingEnd;
    private int pendingPos;
    private int pendingToken;
    private int pendingCount;
    /**
     * Set when write-mode scanning reaches the end marker; after that nextToken drains the queue
     * and then returns 0 on every call.
     */
    private boolean atEnd;
    /**
     * Raised by ( [ { and lowered by ) ] }; while it is positive a line break counts as
     * whitespace. A negative depth acts like zero.
     */
    private int bracketDepth;
    /**
     * 0 when no string literal is open, or the flag word built in the quote case of nextToken;
     * filter returns it to its caller.
     */
    private int literalFlags;
    /**
     * filter's searchValue; only its bit 0x8000 is read, and it is copied into literalFlags when a
     * literal is left open.
     */
    private int mask;
    private String sourceText;
    private String result;
    /**
     * Index of the next unread char in input.
     */
    private int position;
    /**
     * currentChar is the char being examined and nextChar is one char of lookahead; advance shifts
     * them.
     */
    private int currentChar;
    private int nextChar;
    /**
     * tokenStart is the index of nextChar and previousStart the index of currentChar, so the last
     * char consumed by a token sits at tokenStart - 1.
     */
    private int tokenStart;
    private int previousStart;
    /**
     * True when no Preferences object is given or its language flag 67 is set; it chooses tables,
     * string prefixes, number suffixes and a few operators.
     */
    private boolean javaMode;
    /**
     * Adds FormatFlag.SINGLE_LINE to every message formatted afterwards.
     */
    private boolean singleLine;
    /**
     * Makes replaceSpanWithAltText use its altText argument instead of text.
     */
    private boolean useAltText;

    /**
     * Six texts built at class load by decodeString(decodeChars(...)). Entries 0, 1, 2 and 4 are
     * the error texts nextToken stores, and entries 3 and 5 are compared with two-letter string
     * prefixes.
     */
    private static String[] messages = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };


    /**
     * A word may start with a Unicode identifier start, an underscore or a char carrying charFlags
     * bit 0x1; END_OF_INPUT fails all three tests, so no word begins at the end marker.
     */
    private static boolean isIdentStart(final int c) {
        if (Character.isUnicodeIdentifierStart(c)) {
            return true;
        }
        if (c == 95) {
            return true;
        }
        return c < 65535 && (PythonTokenizer.charFlags[c] & 0x1) != 0x0;
    }

    /**
     * Continuation test for the chars after a word's first char: Unicode identifier parts, or
     * chars with charFlags bit 0x2.
     */
    private static boolean isIdentPart(final int c) {
        if (Character.isUnicodeIdentifierPart(c)) {
            return true;
        }
        return c < 65536 && (PythonTokenizer.charFlags[c] & 0x2) != 0x0;
    }

    /**
     * Untyped entry point: it casts cfg to Preferences, so any other type throws
     * ClassCastException, and it scans with LexMode.CSD.
     */
    public void write(final Object cfg, final char[] input, final int endPosition, final String text) {
        this.write((Preferences)cfg, input, endPosition, text, LexMode.CSD);
    }

    /**
     * Prepares a whole-text scan for nextToken and encode: it clears the stored message and
     * status, picks the tables, sets up the indent stack and queue, and primes the lookahead. With
     * endPosition 0 the first nextChar is already the end marker.
     */
    public void write(final Preferences cfg, final char[] input, final int endPosition, final String text, final LexMode format) {
        this.result = null;
        this.state = 0;
        this.sourceText = text;
        this.formatting = false;
        this.inputEnd = endPosition;
        this.position = 0;
        this.javaMode = (cfg == null || cfg.getLangBool(67));
        if (this.javaMode) {
            this.activeKeywords = PythonTokenizer.keywordsLegacy;
            this.activeClasses = PythonTokenizer.classesJava;
        }
        else {
            this.activeKeywords = PythonTokenizer.keywordsJava;
            this.activeClasses = PythonTokenizer.classesLegacy;
        }
        this.input = input;
        this.singleLine = false;
        (this.indentStack = new Stack<>()).push(0);
        this.pendingCount = 0;
        this.atEnd = false;
        this.bracketDepth = 0;
        // Primes the cursor so that nextChar is input[0] and tokenStart is 0 before the first
        // nextToken call.
        this.advance();
    }

    /**
     * Returns the stored message and clears it, and drops the references to the input and the
     * indent stack; scanning cannot go on after this without a new write.
     */
    public String takeResult() {
        this.input = null;
        this.indentStack = null;
        final String res = this.result;
        this.result = null;
        return res;
    }

    /**
     * Restyles input[startPosition..endPosition) in styleBuffer. Cells with bit 0x200 or 0x100 set
     * are never touched. Every other cell keeps its high byte, and its low byte becomes the
     * token's style index plus marker bits. The first cell whose low six bits change is reported
     * to annotationList. maskValue carries an open literal in from the previous call, and the
     * return value carries one out.
     */
    public int filter(final Preferences cfg, final char[] input, final char[] styleBuffer, final int startPosition, final int endPosition, final int maskValue, final int searchValue, final ErrorListener annotationList) {
        this.formatting = true;
        this.javaMode = (cfg == null || cfg.getLangBool(67));
        if (this.javaMode) {
            this.activeKeywords = PythonTokenizer.keywordsLegacy;
            this.activeClasses = PythonTokenizer.classesJava;
        }
        else {
            this.activeKeywords = PythonTokenizer.keywordsJava;
            this.activeClasses = PythonTokenizer.classesLegacy;
        }
        this.mask = searchValue;
        // A nonzero maskValue means the stretch begins inside an open literal: nextToken resumes
        // that literal first, and pendingStyle keeps the 0x40 start marker off that first token.
        int pendingStyle = this.literalFlags = maskValue;
        this.input = input;
        this.inputEnd = endPosition;
        this.indentStack = null;
        this.pendingCount = 0;
        this.atEnd = false;
        this.bracketDepth = 0;
        this.position = startPosition;
        // Leading cells with bit 0x200 are skipped before the cursor is primed, so scanning starts
        // at the first unprotected char.
        while (this.position < this.inputEnd && (styleBuffer[this.position] & 0x200) != 0x0) {
            ++this.position;
        }
        this.advance();
        // -1 until some cell's low six bits differ from their old value; annotationList then gets
        // that first index.
        int changeStart = -1;
        // Next cell not yet restyled; it starts at the first scanned char and trails each token.
        int cursor = this.tokenStart;
        final TokenRange range = new TokenRange();
        int token;
        while ((token = this.nextToken(range)) != 0) {
            // Cells between the previous token and this one, such as whitespace and the chars
            // nextToken skips, get their low byte cleared.
            while (cursor < range.start) {
                if ((styleBuffer[cursor] & 0x200) == 0x0 && (styleBuffer[cursor] & 0x100) == 0x0) {
                    final char old = styleBuffer[cursor];
                    styleBuffer[cursor] &= 0xff00;
                    // Only the low six bits count as a change, so marker bits 0x40 and 0x80 set on
                    // an earlier pass do not move changeStart.
                    if (changeStart < 0 && (styleBuffer[cursor] & '\u003f') != (old & '?')) {
                        changeStart = cursor;
                    }
                }
                ++cursor;
            }
            // Style index per token code, 0 for everything not listed. For example, a parenthesis
            // token 40 or 41 gives 14 and a comment token 324 gives 3.
            int fontIndex = 0;
            switch (token) {
                case 304: {
                    fontIndex = 6;
                    break;
                }
                case 305: {
                    fontIndex = 4;
                    break;
                }
                case 306: {
                    fontIndex = 1;
                    break;
                }
                case 323: {
                    fontIndex = 2;
                    break;
                }
                case 324: {
                    fontIndex = 3;
                    break;
                }
                case 325: {
                    fontIndex = 5;
                    break;
                }
                case 40:
                case 41: {
                    fontIndex = 14;
                    break;
                }
                case 123:
                case 125: {
                    fontIndex = 13;
                    break;
                }
                case 91:
                case 93: {
                    fontIndex = 15;
                    break;
                }
            }
            // Token cells are restyled inclusively from range.start to range.end, so the cursor
            // ends one past the token.
            cursor = range.start;
            while (cursor <= range.end) {
                if ((styleBuffer[cursor] & 0x200) == 0x0 && (styleBuffer[cursor] & 0x100) == 0x0) {
                    final char old = styleBuffer[cursor];
                    styleBuffer[cursor] &= 0xff00;
                    styleBuffer[cursor] |= (char)fontIndex;
                    if (changeStart < 0 && (styleBuffer[cursor] & '\u003f') != (old & '?')) {
                        changeStart = cursor;
                    }
                }
                ++cursor;
            }
            // Bit 0x80 marks a token's last cell only when no literal is left open after it.
            if (this.literalFlags == 0) {
                styleBuffer[range.end] |= '\u0080';
            }
            // Bit 0x40 marks a token's first cell, except for the first token of a call that began
            // inside a literal.
            if (pendingStyle == 0) {
                styleBuffer[range.start] |= '@';
            }
            else {
                pendingStyle = 0;
            }
        }
        // Cells after the last token, up to endPosition, are cleared the same way as gaps.
        for (; cursor < endPosition; ++cursor) {
            if ((styleBuffer[cursor] & 0x200) == 0x0 && (styleBuffer[cursor] & 0x100) == 0x0) {
                final char old2 = styleBuffer[cursor];
                styleBuffer[cursor] &= 0xff00;
                if (changeStart < 0 && (styleBuffer[cursor] & '\u003f') != (old2 & '?')) {
                    changeStart = cursor;
                }
            }
        }
        this.input = null;
        if (annotationList != null) {
            annotationList.firstChangeAt(changeStart);
        }
        // Pass this back as maskValue for the stretch that follows, so an unterminated literal
        // keeps its quote and flags.
        return this.literalFlags;
    }

    /**
     * Moves the cursor one char. Example for input "ab": priming leaves nextChar 'a' with
     * tokenStart 0; the next call gives currentChar 'a', previousStart 0, tokenStart 1, nextChar
     * 'b'; the call after that gives currentChar 'b', tokenStart 2 and nextChar END_OF_INPUT.
     */
    private void advance() {
        this.currentChar = this.nextChar;
        this.previousStart = this.tokenStart;
        this.tokenStart = this.position;
        if (this.position >= this.inputEnd) {
            this.nextChar = PythonTokenizer.END_OF_INPUT;
        }
        else {
            this.nextChar = this.input[this.position++];
        }
    }

    /**
     * Returns the next token code and fills range with its inclusive char span, or returns 0 once
     * the input is used up. In write mode it also inserts indent (308) and dedent (309) tokens and
     * newline tokens (307), records errors through the replace methods and answers 322 for them;
     * under filter it returns the coarse codes 323, 324 and 325 and resumes open literals.
     */
    public int nextToken(final TokenRange range) {
        // queued DEDENT tokens come first, then the token that caused them
        if (this.pendingCount > 0) {
            --this.pendingCount;
            if (this.pendingCount > 0) {
                range.start = this.pendingPos;
                // A queued dedent has an empty range that ends two chars before its start, so
                // range.end - range.start + 1 comes to -1.
                range.end = this.pendingPos - 2;
                return 309;
            }
            range.start = this.pendingStart;
            range.end = this.pendingEnd;
            return this.pendingToken;
        }
        else {
            // After the end marker, every call returns 0 with a zero-width range at the end
            // position.
            if (this.atEnd) {
                range.start = this.tokenStart;
                range.end = this.tokenStart;
                return 0;
            }
            // -1 means no token yet; whitespace, comments, line continuations, blank lines and
            // chars without a token class loop again.
            int retValue = -1;
            int tokenBegin = 0;
            final int savedStart = this.tokenStart;
            // Computed once per call, so all leading whitespace of a line, and every blank or
            // comment-only line before it, is read in this one call.
            boolean atLineStart = this.tokenStart == 0 || this.input[this.tokenStart - 1] == '\n';
            // Column of the first token on the line: each space adds 1 and tabs round up, as the
            // tab case shows.
            int currentIndent = 0;
            while (retValue == -1) {
                // Moves forward on each pass, so the returned range starts at the token's first
                // char, after any skipped whitespace.
                tokenBegin = this.tokenStart;
                this.advance();
                // The normal scan runs outside filter, when no literal is open, or at the end
                // marker; otherwise control falls to the literal-resume code below the loop.
                if (!this.formatting || this.literalFlags == 0 || this.currentChar == PythonTokenizer.END_OF_INPUT) {
                    boolean processed = false;
                    boolean bytesLiteral = false;
                    wordScan:
                    {
                        // Word scan: it reads identifier chars into wordBuffer and returns 304
                        // unless the word is a keyword or a string prefix.
                        if (isIdentStart(this.currentChar)) {
                            processed = true;
                            int wordLength = 0;
                            retValue = 304;
                            this.wordBuffer[wordLength++] = (char)this.currentChar;
                            while (this.nextChar != PythonTokenizer.END_OF_INPUT && isIdentPart(this.nextChar)) {
                                // Chars past the eighth are counted but not stored, which is
                                // enough, since the lookup rejects words longer than 8.
                                if (wordLength < this.wordBuffer.length) {
                                    this.wordBuffer[wordLength] = (char)this.nextChar;
                                }
                                ++wordLength;
                                this.advance();
                            }
                            // a one- or two-letter string prefix hands the quote over to the switch below
                            if (wordLength == 1 && (this.nextChar == 39 || this.nextChar == 34)) {
                                if (this.wordBuffer[0] == 'r' || this.wordBuffer[0] == 'R') {
                                    // Advancing makes the quote the currentChar, and the quote
                                    // case then sets 306. The token's range still begins at the
                                    // prefix letter.
                                    this.advance();
                                    processed = false;
                                    break wordScan;
                                }
                                else if (this.wordBuffer[0] == 'b' || this.wordBuffer[0] == 'B') {
                                    this.advance();
                                    processed = false;
                                    // Only in javaMode does a b prefix mark the literal as bytes;
                                    // bytes literals stop at the first char above 127.
                                    if (this.javaMode) {
                                        bytesLiteral = true;
                                    }
                                    break wordScan;
                                }
                                else if (!this.javaMode && (this.wordBuffer[0] == 'u' || this.wordBuffer[0] == 'U')) {
                                    processed = false;
                                    this.advance();
                                    break wordScan;
                                }
                            }
                            if (wordLength == 2 && (this.nextChar == 39 || this.nextChar == 34)) {
                                // The first two chars are compared, ignoring case, with the
                                // two-letter prefixes held in messages[3], which also marks bytes
                                // in javaMode, and messages[5], which counts only outside
                                // javaMode.
                                final String candidate = new String(this.wordBuffer, 0, 2);
                                if (candidate.equalsIgnoreCase(PythonTokenizer.messages[3])) {
                                    this.advance();
                                    processed = false;
                                    if (this.javaMode) {
                                        bytesLiteral = true;
                                    }
                                    break wordScan;
                                }
                                else if (!this.javaMode && candidate.equalsIgnoreCase(PythonTokenizer.messages[5])) {
                                    this.advance();
                                    processed = false;
                                    break wordScan;
                                }
                            }
                            // Hash of first char, last char and length, modulo the 71 slots.
                            // Example: "if" gives 105 + 102*43 + 2*17 = 4525, and 4525 % 71 = 52;
                            // the word is a keyword only if slot 52 holds a Keyword whose matches
                            // accepts it. One-letter words never reach this lookup.
                            if (wordLength >= 2 && wordLength <= 8) {
                                final int lookupIndex = (this.wordBuffer[0] + this.wordBuffer[wordLength - 1] * 43 + wordLength * 17) % 71;
                                if (lookupIndex >= 0 && this.activeKeywords[lookupIndex] != null && this.activeKeywords[lookupIndex].matches(this.wordBuffer, wordLength)) {
                                    retValue = this.activeKeywords[lookupIndex].getType();
                                }
                                // Under filter every keyword is reported as 323 instead of its own
                                // code.
                                if (this.formatting && retValue != 304) {
                                    retValue = 323;
                                }
                            }
                        }
                        else if (CharClassifier.isDigit(this.currentChar) || (this.currentChar == 46 && CharClassifier.isDigit(this.nextChar))) {
                            processed = true;
                            final int numberStart = this.previousStart;
                            retValue = 305;
                            // Radix forms after a leading zero: x/X hex digits, o/O digits
                            // accepted by CharClassifier.hasClass with class 32, b/B zeros and
                            // ones. A lone 0 right before the end marker also takes this branch
                            // and consumes nothing more.
                            if (this.currentChar == 48 && (this.nextChar == PythonTokenizer.END_OF_INPUT || this.nextChar == 111 || this.nextChar == 79 || this.nextChar == 120 || this.nextChar == 88 || this.nextChar == 98 || this.nextChar == 66)) {
                                if (this.nextChar == 120 || this.nextChar == 88) {
                                    this.advance();
                                    while (CharClassifier.isHexDigit(this.nextChar)) {
                                        this.advance();
                                    }
                                }
                                else if (this.nextChar == 111 || this.nextChar == 79) {
                                    this.advance();
                                    while (CharClassifier.hasClass(this.nextChar, 32)) {
                                        this.advance();
                                    }
                                }
                                else if (this.nextChar == 98 || this.nextChar == 66) {
                                    this.advance();
                                    while (this.nextChar == 48 || this.nextChar == 49) {
                                        this.advance();
                                    }
                                }
                                // Outside javaMode a radix literal may carry a trailing l or L.
                                if (!this.javaMode && (this.nextChar == 108 || this.nextChar == 76)) {
                                    this.advance();
                                }
                            }
                            else {
                                // Decimal form, for example "1.5e-3j": digits, then '.' and more
                                // digits, then e with an optional sign and exponent digits, then
                                // an optional j, all consumed into one token.
                                while (CharClassifier.isDigit(this.nextChar)) {
                                    this.advance();
                                }
                                boolean isDecimal = false;
                                if (this.nextChar == 46) {
                                    isDecimal = true;
                                    this.advance();
                                    while (CharClassifier.isDigit(this.nextChar)) {
                                        this.advance();
                                    }
                                }
                                if (this.nextChar == 101 || this.nextChar == 69) {
                                    this.advance();
                                    if (this.nextChar == 43 || this.nextChar == 45) {
                                        this.advance();
                                    }
                                    while (CharClassifier.isDigit(this.nextChar)) {
                                        this.advance();
                                    }
                                    if (this.nextChar == 106 || this.nextChar == 74) {
                                        this.advance();
                                    }
                                }
                                else if (this.nextChar == 106 || this.nextChar == 74) {
                                    this.advance();
                                }
                                else if (!this.javaMode && !isDecimal && (this.nextChar == 108 || this.nextChar == 76)) {
                                    this.advance();
                                }
                            }
                        }
                    }
                    if (!processed) {
                        switch (this.currentChar) {
                            case 9: {
                                if (atLineStart) {
                                    // Tabs round the column up to the next multiple of 3: 0
                                    // becomes 3, and 4 becomes 6.
                                    currentIndent += 3 - currentIndent % 3;
                                }
                                break;
                            }
                            // A line break at a line's start only resets the column, so blank
                            // lines give no token. Inside brackets it is whitespace too.
                            case 10: {
                                if (atLineStart) {
                                    currentIndent = 0;
                                }
                                else if (this.bracketDepth > 0) {
                                    currentIndent = 0;
                                }
                                else {
                                    // The newline token; its range is later shrunk so that it is
                                    // empty.
                                    retValue = 307;
                                }
                                break;
                            }
                            case 32: {
                                if (atLineStart) {
                                    ++currentIndent;
                                }
                                break;
                            }
                            // "!=" gives 302, or 325 under filter; a lone '!' gives 322 without
                            // storing a message.
                            case 33: {
                                if (this.nextChar == 61) {
                                    this.advance();
                                    retValue = ((!this.formatting) ? 302 : 325);
                                }
                                else {
                                    retValue = 322;
                                }
                                break;
                            }
                            case 34:
                            case 39: {
                                // Quote case, reached directly or through a prefix; an opening
                                // pair of quotes that is not a third one is an empty literal and
                                // returns at once.
                                final int quoteChar = this.currentChar;
                                boolean multiLine = false;
                                if (this.nextChar == quoteChar) {
                                    this.advance();
                                    if (this.nextChar != quoteChar) {
                                        retValue = 306;
                                        break;
                                    }
                                    this.advance();
                                    multiLine = true;
                                }
                                while (true) {
                                    // Scans the body until the matching quote, the end marker, or
                                    // a line break in a single-quoted literal.
                                    while (this.nextChar != quoteChar && (multiLine || (this.nextChar != 10 && this.nextChar != 13)) && this.nextChar != PythonTokenizer.END_OF_INPUT) {
                                        // The backslash itself is consumed here, and the escaped
                                        // char by the advance below. After a backslash a \r\n pair
                                        // is consumed whole, so the break does not end a
                                        // single-quoted literal, while a lone \r goes back to the
                                        // loop test.
                                        if (this.nextChar == 92) {
                                            this.advance();
                                            if (this.nextChar == PythonTokenizer.END_OF_INPUT) {
                                                break;
                                            }
                                            if (this.nextChar == 13) {
                                                this.advance();
                                                if (this.nextChar != 10) {
                                                    continue;
                                                }
                                            }
                                        }
                                        // In a bytes literal a char above 127 stops the scan, and
                                        // outside filter messages[2] is stored at that point.
                                        if (!bytesLiteral || this.nextChar <= 127) {
                                            this.advance();
                                            continue;
                                        }
                                        if (!this.formatting) {
                                            this.replaceSpanWithFlags(PythonTokenizer.messages[2], this.tokenStart, this.tokenStart, true);
                                        }
                                        break;
                                    }
                                    // a triple-quoted literal ends only at three quotes in a row
                                    if (!multiLine || this.nextChar != quoteChar) {
                                        break;
                                    }
                                    // Closing check for triple-quoted literals: one or two quotes
                                    // followed by anything else are part of the body, and the scan
                                    // continues.
                                    this.advance();
                                    if (this.nextChar != quoteChar) {
                                        continue;
                                    }
                                    this.advance();
                                    if (this.nextChar == quoteChar) {
                                        break;
                                    }
                                }
                                // The code for string literals; it holds both when the closing
                                // quote is found and under filter when the literal stays open.
                                retValue = 306;
                                if (this.nextChar == quoteChar) {
                                    this.advance();
                                    break;
                                }
                                // Outside filter an unterminated literal stores messages[1] at the
                                // char where the scan stopped and is returned as 322.
                                if (!this.formatting) {
                                    this.replaceSpan(PythonTokenizer.messages[1], this.tokenStart, this.tokenStart);
                                    retValue = 322;
                                    break;
                                }
                                // remember the open literal so the next line can resume it
                                final int prevFlag = this.literalFlags;
                                // Bit 0x10000 together with 1 keeps the word nonzero; 4 is added
                                // for a single quote, 2 for bytes and 8 for a single-line literal.
                                // Example: an unclosed 'abc gives 65537 + 4 + 8 = 65549, and an
                                // unclosed """ literal gives 65537.
                                this.literalFlags = 65537 + ((quoteChar == 39) ? 4 : 0) + (bytesLiteral ? 2 : 0) + (multiLine ? 0 : 8);
                                // Bit 0x8000 is kept if the caller's mask or the literal state
                                // before this one carried it.
                                if (((this.mask | prevFlag) & 0x8000) != 0x0) {
                                    this.literalFlags |= 0x8000;
                                }
                                break;
                            }
                            // Comments run to the line break. Under filter they give 324;
                            // otherwise they are skipped like whitespace, so a comment-only line
                            // emits nothing.
                            case 35: {
                                if (this.formatting) {
                                    retValue = 324;
                                }
                                while (this.nextChar != PythonTokenizer.END_OF_INPUT && this.nextChar != 10 && this.nextChar != 13) {
                                    this.advance();
                                }
                                break;
                            }
                            // Single operators and their '=' forms: "+=" gives 310 and "==" gives
                            // 298; a lone operator returns its own char code. Under filter all of
                            // them give 325.
                            case 37:
                            case 38:
                            case 43:
                            case 45:
                            case 61:
                            case 94:
                            case 124: {
                                final int chBefore = this.currentChar;
                                if (this.nextChar == 61) {
                                    if (this.formatting) {
                                        retValue = 325;
                                    }
                                    else {
                                        switch (this.currentChar) {
                                            case 37: {
                                                retValue = 314;
                                                break;
                                            }
                                            case 38: {
                                                retValue = 315;
                                                break;
                                            }
                                            case 43: {
                                                retValue = 310;
                                                break;
                                            }
                                            case 45: {
                                                retValue = 311;
                                                break;
                                            }
                                            case 61: {
                                                retValue = 298;
                                                break;
                                            }
                                            case 94: {
                                                retValue = 317;
                                                break;
                                            }
                                            case 124: {
                                                retValue = 316;
                                                break;
                                            }
                                        }
                                    }
                                    this.advance();
                                    break;
                                }
                                // In javaMode "->" is one token, 303.
                                if (this.javaMode && chBefore == 45 && this.nextChar == 62) {
                                    retValue = ((!this.formatting) ? 303 : 325);
                                    this.advance();
                                    break;
                                }
                                retValue = ((!this.formatting) ? chBefore : 325);
                                break;
                            }
                            // Operators that may double: "**=" gives 320, "**" gives 296, "*="
                            // gives 312 and "*" gives 42. Under filter every form gives 325.
                            case 42:
                            case 47:
                            case 60:
                            case 62: {
                                final int chBefore = this.currentChar;
                                if (this.nextChar == chBefore) {
                                    this.advance();
                                    if (this.nextChar == 61) {
                                        if (this.formatting) {
                                            retValue = 325;
                                        }
                                        else {
                                            switch (this.currentChar) {
                                                case 42: {
                                                    retValue = 320;
                                                    break;
                                                }
                                                case 47: {
                                                    retValue = 321;
                                                    break;
                                                }
                                                case 60: {
                                                    retValue = 318;
                                                    break;
                                                }
                                                case 62: {
                                                    retValue = 319;
                                                    break;
                                                }
                                            }
                                        }
                                        this.advance();
                                        break;
                                    }
                                    if (this.formatting) {
                                        retValue = 325;
                                        break;
                                    }
                                    switch (this.currentChar) {
                                        case 42: {
                                            retValue = 296;
                                            break;
                                        }
                                        case 47: {
                                            retValue = 295;
                                            break;
                                        }
                                        case 60: {
                                            retValue = 293;
                                            break;
                                        }
                                        case 62: {
                                            retValue = 294;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                if (this.nextChar == 61) {
                                    if (this.formatting) {
                                        retValue = 325;
                                    }
                                    else {
                                        switch (this.currentChar) {
                                            case 42: {
                                                retValue = 312;
                                                break;
                                            }
                                            case 47: {
                                                retValue = 313;
                                                break;
                                            }
                                            case 60: {
                                                retValue = 300;
                                                break;
                                            }
                                            case 62: {
                                                retValue = 299;
                                                break;
                                            }
                                        }
                                    }
                                    this.advance();
                                    break;
                                }
                                // Outside javaMode "<>" is one token, 301.
                                if (!this.javaMode && this.currentChar == 60 && this.nextChar == 62) {
                                    this.advance();
                                    retValue = ((!this.formatting) ? 301 : 325);
                                    break;
                                }
                                retValue = ((!this.formatting) ? chBefore : 325);
                                break;
                            }
                            // In javaMode "..." is one token, 297, and it keeps that code under
                            // filter too. Two dots without a third give one 46 token whose range
                            // covers both dots.
                            case 46: {
                                if (this.javaMode && this.nextChar == 46) {
                                    this.advance();
                                    if (this.nextChar != 46) {
                                        retValue = ((!this.formatting) ? 46 : 325);
                                    }
                                    else {
                                        this.advance();
                                        retValue = 297;
                                    }
                                }
                                else {
                                    retValue = ((!this.formatting) ? 46 : 325);
                                }
                                break;
                            }
                            // A backslash before a line break, optionally preceded by \r, joins
                            // the lines; any other backslash is an error with messages[4].
                            case 92: {
                                if (this.nextChar == 13) {
                                    this.advance();
                                }
                                if (this.nextChar == 10) {
                                    this.advance();
                                    break;
                                }
                                retValue = 322;
                                this.replaceSpan(PythonTokenizer.messages[4], this.tokenStart, this.tokenStart);
                                break;
                            }
                            // Under filter the end marker ends the scan at once. In write mode it
                            // queues one dedent for each open block. Example: stack [0,4,8] after
                            // code on the last line gives 307, then 309 and 309, then 0; at a line
                            // start the two dedents come without the 307.
                            case 1048575: {
                                if (this.formatting) {
                                    return 0;
                                }
                                this.atEnd = true;
                                range.start = savedStart;
                                range.end = savedStart - 1;
                                this.pendingPos = savedStart;
                                if (this.indentStack != null) {
                                    this.pendingCount = this.indentStack.size() - 1;
                                    if (this.pendingCount > 0) {
                                        this.pendingStart = savedStart;
                                        this.pendingEnd = savedStart - 2;
                                        this.pendingToken = 309;
                                    }
                                }
                                if (atLineStart) {
                                    if (this.pendingCount == 0) {
                                        return 0;
                                    }
                                    --this.pendingCount;
                                    return 309;
                                }
                                return 307;
                            }
                            // Remaining chars below 256 whose class is not N become
                            // single-character tokens of their own code; all other chars are
                            // skipped. Openers raise the bracket depth and closers lower it.
                            default: {
                                if ((this.currentChar & 0xFF) == this.currentChar && this.activeClasses[this.currentChar] != CharKind2.N) {
                                    retValue = this.currentChar;
                                    if (retValue != 40 && retValue != 123 && retValue != 91) {
                                        if (retValue == 41 || retValue == 125 || retValue == 93) {
                                            --this.bracketDepth;
                                        }
                                    }
                                    else {
                                        ++this.bracketDepth;
                                    }
                                }
                                // Under filter a char of class O is reported as 325; of the O
                                // chars, only '~' lacks its own case and so reaches this branch.
                                if (this.formatting && (this.currentChar & 0xFF) == this.currentChar && this.activeClasses[this.currentChar] == CharKind2.O) {
                                    retValue = 325;
                                }
                                break;
                            }
                        }
                    }
                    // Goes round again; the loop ends only when some case has set retValue or
                    // returned.
                    continue;
                }
                // resume a string literal left open on an earlier line
                retValue = 306;
                // Bits of the flag word: 0x2 is bytes, 0x4 is a single quote rather than a double
                // one, and 0x8 means a single quote char closes the literal.
                final boolean allowNewlines = (this.literalFlags & 0x2) != 0x0;
                final int quote = ((this.literalFlags & 0x4) != 0x0) ? 39 : 34;
                final boolean allowSingle = (this.literalFlags & 0x8) != 0x0;
                while (this.currentChar != PythonTokenizer.END_OF_INPUT) {
                    // A backslash makes the char after it be skipped without being tested.
                    if (this.currentChar == 92) {
                        this.advance();
                    }
                    else {
                        if (allowSingle && this.currentChar == quote) {
                            this.literalFlags = 0;
                            break;
                        }
                        // Without bit 0x8, only three quotes in a row close the literal.
                        if (this.currentChar == quote && this.nextChar == quote) {
                            this.advance();
                            if (this.nextChar == quote) {
                                this.advance();
                                this.literalFlags = 0;
                                break;
                            }
                        }
                        else if (allowNewlines && this.nextChar > 127) {
                            this.literalFlags = 0;
                            break;
                        }
                    }
                    this.advance();
                }
                break;
            }
            // indentation changes at the start of a line produce INDENT/DEDENT tokens
            if (!this.formatting && this.indentStack != null && atLineStart && retValue != 307 && retValue != 0) {
                final int currentLevel = this.indentStack.peek();
                // A deeper line pushes its column and returns an indent token over the leading
                // whitespace; the real token waits in the queue for the next call.
                if (currentIndent > currentLevel) {
                    this.indentStack.push(currentIndent);
                    range.start = savedStart;
                    range.end = tokenBegin - 1;
                    this.pendingStart = tokenBegin;
                    this.pendingEnd = this.tokenStart - 1;
                    this.pendingCount = 1;
                    this.pendingToken = retValue;
                    return 308;
                }
                // A shallower line pops every deeper level. Example: stack [0,4,8] and a line at
                // column 0 pop 8 and 4 and return 309, the queue then gives a second 309, and
                // after that the real token.
                if (currentIndent < currentLevel) {
                    int indentsOut = 0;
                    while (currentIndent < this.indentStack.peek()) {
                        this.indentStack.pop();
                        ++indentsOut;
                    }
                    range.start = savedStart;
                    range.end = savedStart - 2;
                    this.pendingPos = savedStart;
                    // A column that matches none of the remaining levels is an error. Example:
                    // stack [0,4] and a line at 2 pop 4, find 0, store messages[0] and return 322.
                    if (currentIndent != this.indentStack.peek()) {
                        this.replaceSpanWithFlags(PythonTokenizer.messages[0], tokenBegin, this.tokenStart - 1, true);
                        return 322;
                    }
                    this.pendingStart = tokenBegin;
                    this.pendingEnd = this.tokenStart - 1;
                    this.pendingCount = indentsOut;
                    this.pendingToken = retValue;
                    return 309;
                }
            }
            // Normal case: the range covers tokenBegin through the last consumed char.
            range.start = tokenBegin;
            range.end = this.tokenStart - 1;
            // In write mode the newline token's range ends before its own position, so it is
            // empty.
            if (!this.formatting && retValue == 307) {
                --range.end;
            }
            return retValue;
        }
    }

    /**
     * Packs a token into a long: the code moved up 48 bits, bit 63 for words (304), bit 62 for
     * strings (306), both for comments (324), and a GaloisFieldHash of the range's chars ORed into
     * the value.
     */
    public long encode(final TokenRange range) {
        final int retValue = this.nextToken(range);
        long ret = (long)retValue << 48;
        if (retValue == 304) {
            ret |= Long.MIN_VALUE;
        }
        else if (retValue == 306) {
            ret |= 0x4000000000000000L;
        }
        else if (retValue == 324) {
            ret |= 0xC000000000000000L;
        }
        final long hash = GaloisFieldHash.hash(this.input, range.start, range.end - range.start + 1);
        ret |= Long.valueOf(hash).longValue();
        return ret;
    }

    public void setSingleLine(final boolean single) {
        this.singleLine = single;
    }

    /**
     * Stores text for range, with the AT_OR_BEFORE flag, unless a message is already stored.
     */
    public void report(final String text, final TokenRange range) {
        this.replaceRangeWithFlags(text, range, true, false);
    }

    /**
     * The first message wins unless overruleSkipped is true. With a null range the text is stored
     * without formatting. Passing null for both text and range clears a message that is already
     * stored. Storing sets state to 2.
     */
    public void replaceRangeWithFlags(final String text, final TokenRange range, final boolean addParens, final boolean overruleSkipped) {
        if (this.result == null || overruleSkipped) {
            if (range != null) {
                final EnumSet flags = EnumSet.noneOf(FormatFlag.class);
                if (this.singleLine) {
                    flags.add(FormatFlag.SINGLE_LINE);
                }
                if (addParens) {
                    flags.add(FormatFlag.AT_OR_BEFORE);
                }
                this.result = Diagnostics.formatMessage(this.sourceText, text, this.input, this.inputEnd, range.start, range.end - range.start + 1, flags);
            }
            else {
                this.result = text;
            }
            this.state = 2;
        }
        else if (text == null && range == null) {
            this.result = null;
        }
    }

    /**
     * Stores text for start..end with the AT_OR_BEFORE flag.
     */
    public void replaceSpan(final String text, final int start, final int end) {
        this.replaceSpanWithFlags(text, start, end, true);
    }

    /**
     * Unlike replaceRangeWithFlags, this replaces any stored message; the span length is end -
     * start + 1, so start == end marks one char.
     */
    public void replaceSpanWithFlags(final String text, final int start, final int end, final boolean addParens) {
        final EnumSet flags = EnumSet.noneOf(FormatFlag.class);
        if (this.singleLine) {
            flags.add(FormatFlag.SINGLE_LINE);
        }
        if (addParens) {
            flags.add(FormatFlag.AT_OR_BEFORE);
        }
        this.result = Diagnostics.formatMessage(this.sourceText, text, this.input, this.inputEnd, start, end - start + 1, flags);
        this.state = 2;
    }

    /**
     * Same as replaceSpanWithFlags, except that setUseAltText decides whether text or altText is
     * formatted.
     */
    public void replaceSpanWithAltText(final String text, final String altText, final int start, final int end, final boolean addParens) {
        final EnumSet flags = EnumSet.noneOf(FormatFlag.class);
        if (this.singleLine) {
            flags.add(FormatFlag.SINGLE_LINE);
        }
        if (addParens) {
            flags.add(FormatFlag.AT_OR_BEFORE);
        }
        final String wantedMessage = this.useAltText ? altText : text;
        this.result = Diagnostics.formatMessage(this.sourceText, wantedMessage, this.input, this.inputEnd, start, end - start + 1, flags);
        this.state = 2;
    }

    public String getResult() {
        return this.result;
    }

    /**
     * Returns what Diagnostics.countLinesBefore gives for position within the current input.
     */
    public int columnOf(final int position) {
        return Diagnostics.countLinesBefore(position, this.input, this.inputEnd);
    }

    /**
     * 2 once a message has been stored since the last write, otherwise 0.
     */
    public int getStatus() {
        return this.state;
    }

    public void setUseAltText(final boolean useAlt) {
        this.useAltText = useAlt;
    }

    static {
// 256 entries, sixteen per row, indexed by char code; Y and O mark token chars and N marks the
// rest.
classesJava = new CharKind2[] {
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.O, CharKind2.O, CharKind2.N, CharKind2.Y, CharKind2.Y, CharKind2.O, CharKind2.O, CharKind2.Y, CharKind2.O, CharKind2.Y, CharKind2.O, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.Y, CharKind2.Y, CharKind2.O, CharKind2.Y, CharKind2.O, CharKind2.N, 
    CharKind2.Y, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.Y, CharKind2.N, CharKind2.Y, CharKind2.O, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.Y, CharKind2.O, CharKind2.Y, CharKind2.O, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, 
};
classesLegacy = new CharKind2[] {
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.O, CharKind2.O, CharKind2.N, CharKind2.Y, CharKind2.Y, CharKind2.O, CharKind2.O, CharKind2.Y, CharKind2.O, CharKind2.Y, CharKind2.O, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.Y, CharKind2.Y, CharKind2.O, CharKind2.Y, CharKind2.O, CharKind2.N, 
    CharKind2.Y, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.Y, CharKind2.N, CharKind2.Y, CharKind2.O, CharKind2.N, 
    CharKind2.Y, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.Y, CharKind2.O, CharKind2.Y, CharKind2.O, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, 
    CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, CharKind2.N, 
};
        // Marks a few code points beyond Character's identifier tests: bit 0x1 for extra word
        // starts, bit 0x2 for extra word parts.
        PythonTokenizer.charFlags = new int[65536];
		(PythonTokenizer.charFlags)[8472] |= 1;
		(PythonTokenizer.charFlags)[8494] |= 1;
		(PythonTokenizer.charFlags)[12443] |= 1;
		(PythonTokenizer.charFlags)[8348] |= 1;
		(PythonTokenizer.charFlags)[183] |= 2;
		(PythonTokenizer.charFlags)[903] |= 2;
		(PythonTokenizer.charFlags)[6618] |= 2;
        // Marks code points 4969 through 4977, both ends included, as word parts.
        for (int i = 4969; i <= 4977; ++i) {
            (PythonTokenizer.charFlags)[i] |= 2;
        }
        // 71 slots, one for each value of the hash modulo 71; each entry pairs a keyword text with
        // its token code from the range 258 to 292.
        PythonTokenizer.keywordsJava = new Keyword[] {
            null,
            null,
            new Keyword(decodeString(decodeChars("")), 285),
            new Keyword(decodeString(decodeChars("")), 290),
            new Keyword(decodeString(decodeChars("")), 260),
            null,
            new Keyword(decodeString(decodeChars("")), 283),
            null,
            new Keyword(decodeString(decodeChars("")), 268),
            null,
            null,
            new Keyword(decodeString(decodeChars("")), 266),
            new Keyword(decodeString(decodeChars("")), 276),
            new Keyword(decodeString(decodeChars("")), 284),
            new Keyword(decodeString(decodeChars("")), 272),
            null,
            null,
            new Keyword(decodeString(decodeChars("")), 262),
            null,
            null,
            null,
            new Keyword(decodeString(decodeChars("")), 274),
            null,
            null,
            new Keyword(decodeString(decodeChars("")), 269),
            null,
            null,
            new Keyword(decodeString(decodeChars("")), 261),
            new Keyword(decodeString(decodeChars("")), 271),
            new Keyword(decodeString(decodeChars("")), 273),
            null,
            null,
            null,
            new Keyword(decodeString(decodeChars("")), 292),
            new Keyword(decodeString(decodeChars("")), 263),
            new Keyword(decodeString(decodeChars("")), 259),
            null,
            new Keyword(decodeString(decodeChars("")), 282),
            new Keyword(decodeString(decodeChars("")), 265),
            new Keyword(decodeString(decodeChars("")), 267),
            null,
            new Keyword(decodeString(decodeChars("")), 277),
            null,
            new Keyword(decodeString(decodeChars("")), 278),
            new Keyword(decodeString(decodeChars("")), 291),
            new Keyword(decodeString(decodeChars("")), 289),
            new Keyword(decodeString(decodeChars("")), 258),
            new Keyword(decodeString(decodeChars("")), 287),
            null,
            null,
            new Keyword(decodeString(decodeChars("")), 279),
            null,
            new Keyword(decodeString(decodeChars("")), 275),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            new Keyword(decodeString(decodeChars("")), 264),
            null,
            null,
            null,
            null,
            new Keyword(decodeString(decodeChars("")), 286),
            null
        };
        // Holds the same entries as keywordsJava except at slots 2, 16, 22, 24, 25 and 62.
        PythonTokenizer.keywordsLegacy = new Keyword[] {
            null,
            null,
            null,
            new Keyword(decodeString(decodeChars("")), 290),
            new Keyword(decodeString(decodeChars("")), 260),
            null,
            new Keyword(decodeString(decodeChars("")), 283),
            null,
            new Keyword(decodeString(decodeChars("")), 268),
            null,
            null,
            new Keyword(decodeString(decodeChars("")), 266),
            new Keyword(decodeString(decodeChars("")), 276),
            new Keyword(decodeString(decodeChars("")), 284),
            new Keyword(decodeString(decodeChars("")), 272),
            null,
            new Keyword(decodeString(decodeChars("")), 280),
            new Keyword(decodeString(decodeChars("")), 262),
            null,
            null,
            null,
            new Keyword(decodeString(decodeChars("")), 274),
            new Keyword(decodeString(decodeChars("")), 288),
            null,
            null,
            new Keyword(decodeString(decodeChars("")), 270),
            null,
            new Keyword(decodeString(decodeChars("")), 261),
            new Keyword(decodeString(decodeChars("")), 271),
            new Keyword(decodeString(decodeChars("")), 273),
            null,
            null,
            null,
            new Keyword(decodeString(decodeChars("")), 292),
            new Keyword(decodeString(decodeChars("")), 263),
            new Keyword(decodeString(decodeChars("")), 259),
            null,
            new Keyword(decodeString(decodeChars("")), 282),
            new Keyword(decodeString(decodeChars("")), 265),
            new Keyword(decodeString(decodeChars("")), 267),
            null,
            new Keyword(decodeString(decodeChars("")), 277),
            null,
            new Keyword(decodeString(decodeChars("")), 278),
            new Keyword(decodeString(decodeChars("")), 291),
            new Keyword(decodeString(decodeChars("")), 289),
            new Keyword(decodeString(decodeChars("")), 258),
            new Keyword(decodeString(decodeChars("")), 287),
            null,
            null,
            new Keyword(decodeString(decodeChars("")), 279),
            null,
            new Keyword(decodeString(decodeChars("")), 275),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            new Keyword(decodeString(decodeChars("")), 281),
            null,
            new Keyword(decodeString(decodeChars("")), 264),
            null,
            null,
            null,
            null,
            new Keyword(decodeString(decodeChars("")), 286),
            null
        };
    }

    /**
     * A one-char input has that char XORed with '1'; longer or empty inputs are returned unchanged
     * as a new array.
     */
    private static char[] decodeChars(final String in) {
        final char[] ca = in.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= '1';
        }
        return ca;
    }

    /**
     * XORs each char in place with a key cycling every five positions (12, 5, 32, 37, 49); for
     * example, positions 0 and 5 both use 12. It then interns the result, so equal texts share one
     * String.
     */
    private static String decodeString(final char[] ca) {
        for (int i = 0, length = ca.length; i < length; ++i) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 49;
                    break;
            }
            ca[i] ^= (char)key;
        }
        return new String(ca).intern();
    }
}
