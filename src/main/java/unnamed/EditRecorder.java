package unnamed;

/**
 * Collects the spans of one compound edit of an {@link ActionPanel2} as a list of bytes, in two
 * passes: measure each span, allocate, then write each span again. A span says that rows
 * fromRow..toRow, columns fromCol..toCol are to be replaced by textLength characters of the
 * edit's text starting at textStart. It is stored as fromRow, toRow (two bytes each), fromCol,
 * toCol (one byte each), textStart (two bytes), textLength (one byte) and a type byte 0, or, when
 * a value does not fit, as six four-byte values and a type byte 1; ActionPanel2 reads the list
 * from its end.
 */
class EditRecorder
{
    private byte[] data;
    private int length;
    private int count;

    /**
     * The marker is not kept. The recorder starts with no array until allocate.
     */
    EditRecorder(AccessMarker marker)
    {
    }

    /**
     * True only when every value fits its compact field: rows and textStart in 0..65535, columns
     * and textLength in 0..255. Any negative value forces the wide form.
     */
    private static boolean isCompact(int fromRow, int toRow, int fromCol, int toCol, int textStart, int textLength)
    {
        return fromRow >= 0 && fromRow < 0x10000 && toRow >= 0 && toRow < 0x10000 && fromCol >= 0 && fromCol < 0x100
                && toCol >= 0 && toCol < 0x100 && textStart >= 0 && textStart < 0x10000 && textLength >= 0 && textLength < 0x100;
    }

    /** First pass: counts the bytes the span will take. */
    void measure(int fromRow, int toRow, int fromCol, int toCol, int textStart, int textLength)
    {
        // The compact form is 2+2+1+1+2+1 bytes plus the type byte, making 10. The wide form is
        // six four-byte values plus the type byte, making 25. One span of each kind gives length
        // 35.
        length += isCompact(fromRow, toRow, fromCol, toCol, textStart, textLength) ? 10 : 25;
        count++;
    }

    /** Makes room for the measured spans and starts the second pass. */
    void allocate()
    {
        // length and count restart so the second pass counts from zero. write must get the same
        // spans in the same order as measure, or the array ends short or overflows.
        data = new byte[length];
        length = 0;
        count = 0;
    }

    /** Second pass: stores the span. */
    void write(int fromRow, int toRow, int fromCol, int toCol, int textStart, int textLength)
    {
        if (isCompact(fromRow, toRow, fromCol, toCol, textStart, textLength))
        {
            length = ActionPanel2.writeShort(data, length, fromRow);
            length = ActionPanel2.writeShort(data, length, toRow);
            // The cast keeps the low eight bits, which isCompact has limited to 0..255, so nothing
            // is lost.
            data[length++] = (byte) fromCol;
            data[length++] = (byte) toCol;
            length = ActionPanel2.writeShort(data, length, textStart);
            data[length++] = (byte) textLength;
            // The type byte is written last so that a reader going from the end meets it first and
            // knows the width.
            data[length++] = 0;
        }
        else
        {
            length = ActionPanel2.writeInt(data, length, fromRow);
            length = ActionPanel2.writeInt(data, length, toRow);
            length = ActionPanel2.writeInt(data, length, fromCol);
            length = ActionPanel2.writeInt(data, length, toCol);
            length = ActionPanel2.writeInt(data, length, textStart);
            length = ActionPanel2.writeInt(data, length, textLength);
            data[length++] = 1;
        }
        count++;
    }

    /** The number of spans measured or written so far. */
    int size()
    {
        return count;
    }

    /** The spans point into {@code text}; the recorder keeps no copy of it. Returns this recorder. */
    EditRecorder withText(char[] text)
    {
        return this;
    }

    /** The number of bytes measured or written so far. */
    int byteLength()
    {
        return length;
    }

    /** The written spans. */
    byte[] toBytes()
    {
        // Before allocate nothing has been written, so the result is empty.
        if (data == null)
        {
            return new byte[0];
        }
        // When the writes filled the array exactly, the array itself is returned and not a copy.
        // Otherwise only the written prefix is copied.
        if (data.length == length)
        {
            return data;
        }
        byte[] bytes = new byte[length];
        System.arraycopy(data, 0, bytes, 0, length);
        return bytes;
    }

    // The names computeDiff and rewrapText use for the same steps.

    void countSpan(int fromRow, int toRow, int fromCol, int toCol, int textStart, int textLength)
    {
        // countSpan and recordSpan both belong to the first pass. addSpan and record belong to the
        // second.
        measure(fromRow, toRow, fromCol, toCol, textStart, textLength);
    }

    void recordSpan(int fromRow, int toRow, int fromCol, int toCol, int textStart, int textLength)
    {
        measure(fromRow, toRow, fromCol, toCol, textStart, textLength);
    }

    void addSpan(int fromRow, int toRow, int fromCol, int toCol, int textStart, int textLength)
    {
        write(fromRow, toRow, fromCol, toCol, textStart, textLength);
    }

    void record(int fromRow, int toRow, int fromCol, int toCol, int textStart, int textLength)
    {
        write(fromRow, toRow, fromCol, toCol, textStart, textLength);
    }

    void reset()
    {
        // This does not empty the recorder. It allocates the measured length and starts the second
        // pass.
        allocate();
    }

    int spanCount()
    {
        return size();
    }

    byte[] getSpans()
    {
        return toBytes();
    }

    byte[] getData()
    {
        return toBytes();
    }
}
