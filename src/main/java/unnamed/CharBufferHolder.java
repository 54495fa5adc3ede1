/*
 * Holds a char array and a length. Package code sets them through static helpers; outside code can
 * only read them.
 */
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

    static char[] getBuffer(CharBufferHolder holder) {
        return holder.buffer;
    }

    /**
     * Returns the array just stored, so a caller can assign and use it in one expression;
     * setLength does the same with the length.
     */
    static char[] setBuffer(CharBufferHolder holder, char[] buffer) {
        holder.buffer = buffer;
        return buffer;
    }

    static int setLength(CharBufferHolder holder, int length) {
        holder.length = length;
        return length;
    }
}
