package unnamed;

/**
 * The result of scanning a number with {@link ExpressionParser#parse}.
 */
public class ExpressionState
{
    private final boolean empty;
    private final int end;
    private final long value;

    ExpressionState(boolean empty, int end, long value)
    {
        this.empty = empty;
        this.end = end;
        this.value = value;
    }

    /** True when no digit was found at the start position. */
    public boolean isEnabled()
    {
        // Despite its name, this returns the empty flag: true means nothing was scanned.
        return empty;
    }

    /** The index just past the last digit scanned. */
    public int getFlags()
    {
        return end;
    }

    /** The number scanned, as an int. */
    public int getLevel()
    {
        // Narrowing cast: a value outside the int range keeps only its low 32 bits.
        return (int) value;
    }

    /** The number scanned, as a long. */
    public long getTimestamp()
    {
        return value;
    }
}
