/*
 * Prefix codes as int constants, each a distinct value from 0x00 to 0x0C placed in the
 * second-lowest byte, so the lowest byte of every code is zero.
 */
package solsavo.csd;

public interface CsdglPrefix {

    /**
     * DOUBLE_STEM is zero, so a field holding it has no prefix bits set.
     */
    public static final int DOUBLE_STEM = 0x0000;
    public static final int INDENT_SIX = 0x0100;
    public static final int INDENT_THREE = 0x0200;
    public static final int SINGLE_STEM = 0x0300;
    public static final int DOTTED_AND_SINGLE_STEMS = 0x0400;
    public static final int SPARSE_DOTTED_AND_SINGLE_STEMS = 0x0500;
    public static final int DOTTED_STEM = 0x0600;
    public static final int DOTTED_CENTER_STEM = 0x0700;
    public static final int NOTHING_NODRAW = 0x0800;
    public static final int INDENT_THREE_NOFOLD = 0x0900;
    public static final int NOTHING = 0x0A00;
    public static final int INDENT_THREE_DRAW = 0x0B00;
    public static final int NOTHING_NODRAW_COMPONENT = 0x0C00;
}
