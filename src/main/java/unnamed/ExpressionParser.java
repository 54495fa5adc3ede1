package unnamed;

/**
 * Scans a decimal number from a position in a text.
 */
public final class ExpressionParser
{
    private ExpressionParser()
    {
    }

    /**
     * Scans the decimal digits starting at start.
     * @return the number and where it ends; empty if no digit is there
     */
    public static ExpressionState parse(String text, int start)
    {
        int i = start;
        long value = 0L;
        int n = text.length();
        while (i < n)
        {
            char c = text.charAt(i);
            if (c < '0' || c > '9')
                break;
            // There is no overflow check. "12a" from 0 gives 12 with end 2, and more than 19
            // digits can wrap past Long.MAX_VALUE.
            value = value * 10L + (c - '0');
            i++;
        }
        // When no digit is found, end equals start and value is 0.
        return new ExpressionState(i == start, i, value);
    }
}
