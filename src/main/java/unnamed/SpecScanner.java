package unnamed;

/**
 * Reads the number lists of the view state that {@link ActionPanel2#serializeState()} writes
 * (for example "a 3 0" or "f 2 3 5 0 -1"): numbers separated by spaces up to the end of the line.
 */
final class SpecScanner
{
    private SpecScanner()
    {
    }

    /**
     * Scans the numbers from start to the next line break or the end of the text. The result
     * holds the numbers and the index where scanning stopped; it is found (an error) when
     * something other than a number stands in the list.
     */
    static ScanResult scanPositions(String text, int start)
    {
        // The result starts as not found with no positions; only a finished scan sets the
        // positions.
        ScanResult result = new ScanResult(null);
        int[] values = new int[8];
        int count = 0;
        int i = start;
        int n = text.length();
        while (i < n && text.charAt(i) != '\n')
        {
            char c = text.charAt(i);
            // Blanks separate numbers, and a '\r' is skipped so CRLF line ends still stop at the
            // '\n'.
            if (c == ' ' || c == '\t' || c == '\r')
            {
                i++;
                continue;
            }
            boolean negative = c == '-';
            // A minus sign is skipped before parsing and applied afterwards, so "-1" reads as
            // -(1).
            ExpressionState number = ExpressionParser.parse(text, negative ? i + 1 : i);
            // An enabled state means no number stands here; the result then reports this index as
            // the stop.
            if (number.isEnabled())
            {
                ScanResult.setFound(result, true);
                ScanResult.setCount(result, i);
                return result;
            }
            // The array doubles when full: 8, 16, 32 and so on.
            if (count == values.length)
            {
                int[] grown = new int[count * 2];
                System.arraycopy(values, 0, grown, 0, count);
                values = grown;
            }
            values[count++] = negative ? -number.getLevel() : number.getLevel();
            // Scanning goes on at the index the parser reports past the number.
            i = number.getFlags();
        }
        int[] positions = new int[count];
        System.arraycopy(values, 0, positions, 0, count);
        ScanResult.setPositions(result, positions);
        // Count holds the index where scanning stopped (the line break or the text end), not the
        // number of values.
        ScanResult.setCount(result, i);
        return result;
    }
}
