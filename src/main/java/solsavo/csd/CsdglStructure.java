/*
 * Structure codes as int constants, spaced by 0x10000 so each lives in bits 16 and up with the low
 * 16 bits zero. The largest, 0x1D0000, is still below 0x1000000, so every code fits inside the
 * three argument bytes that sit under the opcode byte of a CsdglInstruction value, and none
 * overlaps the bits used by the CsdglPrefix codes.
 */
package solsavo.csd;

public interface CsdglStructure {

    /**
     * SINGLE_TO_DOUBLE is zero, so it is the value with no structure bits set.
     */
    public static final int SINGLE_TO_DOUBLE = 0x00000;
    public static final int OFFSHOOT = 0x10000;
    public static final int DECLARATION = 0x20000;
    public static final int TYPE = 0x30000;
    public static final int INDENT = 0x40000;
    public static final int FLOATING_BLOCK = 0x50000;
    public static final int FLOATING_IF = 0x60000;
    public static final int FLOATING_OPEN_LOOP = 0x70000;
    public static final int BRANCHED_IF = 0x80000;
    public static final int BRANCHED_ELSE = 0x90000;
    public static final int BRANCHED_OPEN_LOOP = 0xA0000;
    public static final int BRANCHED_CLOSED_LOOP = 0xB0000;
    public static final int BRANCHED_STEM = 0xC0000;
    public static final int SMALL_ANGLE_BOX = 0xD0000;
    public static final int PORT = 0xE0000;
    public static final int DIAMOND = 0xF0000;
    /**
     * RAISE is the seventeenth code; the 0x10000 step carries into bit 20 here, yet the value
     * stays within the same byte.
     */
    public static final int RAISE = 0x100000;
    public static final int SELECT_START = 0x110000;
    public static final int STELECT_ALT = 0x120000;
    public static final int DIAMOND_DOTTED = 0x130000;
    public static final int NOTHING = 0x140000;
    public static final int DECL_STMT = 0x150000;
    public static final int FLOATING_CLOSED_LOOP = 0x160000;
    public static final int ELSE_IF = 0x170000;
    public static final int DIAMOND_SEP = 0x180000;
    public static final int FINALLY = 0x190000;
    public static final int IND = 0x1A0000;
    public static final int LOOP_TO_SINGLE = 0x1B0000;
    public static final int SQUARE_TO_SINGLE = 0x1C0000;
    public static final int DOTTED_SQUARE = 0x1D0000;
}
