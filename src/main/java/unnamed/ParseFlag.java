package unnamed;

/** Options of {@link ActionPanel#parseFile}. */
public enum ParseFlag
{
   /** Mark the result read-only when the text did not scan cleanly. */
   ENTRIES
}
