/*
 * Wraps content given either as a byte array with a start offset or as text; the form not given
 * stays null, with offset zero.
 */
package unnamed;

public class ContentSource {
    private byte[] data;
    private int offset;
    private String text;

    public ContentSource(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
    }

    public ContentSource(String text) {
        this.text = text;
    }

    public byte[] getData() {
        return data;
    }

    public int getOffset() {
        return offset;
    }

    public String getText() {
        return text;
    }
}
