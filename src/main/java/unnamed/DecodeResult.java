package unnamed;

import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * The text {@link CharsetUtil#decode} read from bytes, whether the bytes
 * began with a byte order mark, and the charset the mark or the bytes
 * showed (null when the caller's charset was used as given).
 */
public class DecodeResult
{
    private CharBuffer text;
    private Charset charset;
    private boolean bomFound;

    /**
     * Only this package builds results, filling them through the static setters.
     */
    DecodeResult()
    {
    }

    /**
     * Null until setText is called.
     */
    public CharBuffer getBuffer()
    {
        return text;
    }

    public Charset getCharset()
    {
        return charset;
    }

    /** True if the bytes began with a byte order mark. */
    public boolean getDetail()
    {
        return bomFound;
    }

    /**
     * Each setter returns its argument, so a value can be stored and used in one expression.
     */
    static CharBuffer setText(DecodeResult r, CharBuffer text)
    {
        r.text = text;
        return text;
    }

    static Charset setCharset(DecodeResult r, Charset charset)
    {
        r.charset = charset;
        return charset;
    }

    static boolean setBomFound(DecodeResult r, boolean found)
    {
        r.bomFound = found;
        return found;
    }
}
