package unnamed;

public class CharBufferHolder extends BaseBuffer {
    private char[] buffer;
    private int length;

    public CharBufferHolder() {
        super(null);
    }

    public char[] getBuffer() {
        return buffer;
    }

    public int getLength() {
        return length;
    }
}
