package unnamed;

/**
 * 持有两个字符缓冲区和一个计数。
 */
public class CharBuffer2 {
    /**
     * 第一个字符缓冲区。
     */
    public char[] source;

    /**
     * 第二个字符缓冲区。
     */
    public char[] target;

    /**
     * 计数。
     */
    public int count;
}
