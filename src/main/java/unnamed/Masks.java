/*
 * Two single-bit flag constants, bit 15 and bit 16, for combining into masks.
 */
package unnamed;

public class Masks {
    public static final int SMALL_FLAG = 32768;
    public static final int LARGE_FLAG = 65536;
}
