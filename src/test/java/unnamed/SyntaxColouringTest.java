package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Syntax colouring as ActionPanel2 asks for it line by line (ScanFilter.filter with the state
 * the line before ended in): styles 1 literal, 3 comment, 4 number, 5 operator, 6 identifier,
 * 14 parenthesis. Keywords are not coloured: their tables are blank.
 */
public class SyntaxColouringTest {

    /** Colours {@code line} with {@code filter}; the styles are returned, the end state in state[0]. */
    private static char[] colour(ScanFilter filter, String line, int[] state) {
        char[] text = (line + "\0").toCharArray();
        char[] styles = new char[text.length];
        state[0] = filter.filter(null, text, styles, 0, line.length(), state[0], 0, new ErrorListener());
        return styles;
    }

    private static int style(char[] styles, String line, String part) {
        return styles[line.indexOf(part)] & 0x3F;
    }

    @Test
    public void cLiteralsNumbersAndBlockCommentsAcrossLines() {
        ScanFilter c = new CharsetPreset(null);
        int[] state = {0};
        String first = "x = f(0x1F, \"s\"); /* open";
        char[] styles = colour(c, first, state);
        assertEquals(6, style(styles, first, "x"));
        assertEquals(4, style(styles, first, "0x1F"));
        assertEquals(1, style(styles, first, "\"s\""));
        assertEquals(14, style(styles, first, "("));
        assertEquals(3, style(styles, first, "open"));
        assertEquals(1, state[0]);

        String second = "still */ y++; // end";
        styles = colour(c, second, state);
        assertEquals(3, style(styles, second, "still"));
        assertEquals(6, style(styles, second, "y"));
        assertEquals(5, style(styles, second, "++"));
        assertEquals(3, style(styles, second, "// end"));
        assertEquals(0, state[0]);
    }

    @Test
    public void adaDashCommentsCharactersAndAttributeTicks() {
        ScanFilter ada = new AdaLanguageSupport();
        int[] state = {0};
        String line = "C := 'a'; N := A'First; -- note";
        char[] styles = colour(ada, line, state);
        assertEquals(1, style(styles, line, "'a'"));
        assertEquals(6, style(styles, line, "First"));
        assertEquals(3, style(styles, line, "-- note"));
        assertEquals(0, state[0]);
    }

    @Test
    public void javaTokensAndAnErrorListenerThatSeesTheFirstChange() {
        Tokenizer java = new Tokenizer();
        String text = "n = 42 + m(\"x\");";
        java.write(null, text.toCharArray(), text.length(), "", LexMode.CSD);
        TokenRange range = new TokenRange();
        assertEquals(308, java.nextToken(range));
        java.nextToken(range);
        assertEquals(309, java.nextToken(range));
        assertEquals("42", text.substring(range.start, range.end + 1));

        ErrorListener listener = new ErrorListener();
        char[] chars = "a = 1\0".toCharArray();
        char[] styles = new char[chars.length];
        new TokenScanner().filter(null, chars, styles, 0, 5, 0, 0, listener);
        assertEquals(0x40 | 0x80, styles[0] & 0xC0);
        assertEquals(-1, listener.getCount());
    }

    /** An identifier written as two unicode escapes is one token, whose name (as TextRange.format gives it) has both decoded. */
    @Test
    public void twoUnicodeEscapesInARowAreBothDecoded() {
        Tokenizer java = new Tokenizer();
        String text = "\\u0061\\u0062 = 1;";
        java.write(null, text.toCharArray(), text.length(), "", LexMode.CSD);
        TokenRange range = new TokenRange();
        assertEquals(308, java.nextToken(range));
        assertEquals("ab", Tokenizer.unescapeUnicode(text.toCharArray(), range.start, range.end));
    }
}
