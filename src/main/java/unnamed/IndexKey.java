package unnamed;

/**
 * A record of the settings store to be read: its key and where its bytes lie.
 * Keys sort by their start, so that the data file is read front to back.
 */
class IndexKey implements Comparable
{
    private final String key;
    private final int start;
    private final int length;

    IndexKey(String key, int start, int length)
    {
        this.key = key;
        this.start = start;
        this.length = length;
    }

    /**
     * Orders by start only. Two keys with the same start compare equal whatever their key or
     * length.
     */
    public int compareTo(Object o)
    {
        int other = ((IndexKey) o).start;
        // Uses comparisons rather than subtraction, so large starts cannot overflow.
        return start < other ? -1 : (start == other ? 0 : 1);
    }

    static String getKey(IndexKey k)
    {
        return k.key;
    }

    static int getStart(IndexKey k)
    {
        return k.start;
    }

    static int getLength(IndexKey k)
    {
        return k.length;
    }
}
