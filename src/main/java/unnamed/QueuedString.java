package unnamed;

import java.nio.charset.Charset;

/**
 * A text waiting in a {@link StringQueue}: the text, the charset it came in,
 * its colour index and whether a line break follows it.
 */
public class QueuedString
{
    private final String text;
    private final Charset charset;
    /**
     * A colour index, not a Color.
     */
    private final int color;
    private final boolean newline;

    /**
     * All fields are final, so a text does not change while it waits in the queue.
     */
    QueuedString(String text, Charset charset, int color, boolean newline)
    {
        this.text = text;
        this.charset = charset;
        this.color = color;
        this.newline = newline;
    }

    public String getText()
    {
        return text;
    }

    public Charset getCharset()
    {
        return charset;
    }

    public int getColor()
    {
        return color;
    }

    public boolean isNewline()
    {
        return newline;
    }
}
