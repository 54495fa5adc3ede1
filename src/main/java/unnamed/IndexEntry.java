package unnamed;

/**
 * Where a record of the settings store lies: its start in the data file,
 * the bytes it uses, the bytes kept for it and where its entry lies in the
 * header file. Written in the header as four packed numbers.
 */
class IndexEntry
{
    private int start;
    private int used;
    private int capacity;
    private int dataPos;

    IndexEntry(int start, int used, int capacity, int dataPos)
    {
        this.start = start;
        this.used = used;
        this.capacity = capacity;
        this.dataPos = dataPos;
    }

    /** Reads the four packed numbers of a header line. */
    IndexEntry(String encoded)
    {
        this(PackedIntCodec.decode(encoded, 0), PackedIntCodec.decode(encoded, 4),
            PackedIntCodec.decode(encoded, 8), PackedIntCodec.decode(encoded, 12));
    }

    /** True when the numbers can describe a record. */
    boolean isValid()
    {
        return start >= 0 && used >= 0 && capacity >= used && dataPos >= 0;
    }

    static int getStart(IndexEntry r)
    {
        return r.start;
    }

    static int getUsed(IndexEntry r)
    {
        return r.used;
    }

    static int getCapacity(IndexEntry r)
    {
        return r.capacity;
    }

    static int getDataPos(IndexEntry r)
    {
        return r.dataPos;
    }

    static int setUsed(IndexEntry r, int used)
    {
        r.used = used;
        return used;
    }

    static int setCapacity(IndexEntry r, int capacity)
    {
        r.capacity = capacity;
        return capacity;
    }

    static int setDataPos(IndexEntry r, int dataPos)
    {
        r.dataPos = dataPos;
        return dataPos;
    }

    /** Moves the record back by the given number of bytes. */
    static int subtractStart(IndexEntry r, int bytes)
    {
        r.start -= bytes;
        return r.start;
    }
}
