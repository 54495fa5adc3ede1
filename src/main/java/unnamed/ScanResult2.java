/*
 * Holder with public fields only, filled and read directly by callers.
 */
package unnamed;

/**
 * 扫描结果存储
 */
public class ScanResult2 {
    public char[] nameChars;

    public char[] valueChars;

    public int count;

    public int[] offsets;

    public byte[] data;
}
