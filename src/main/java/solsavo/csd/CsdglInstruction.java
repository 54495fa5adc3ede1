package solsavo.csd;

/**
 * Instructions to manipulate blocks/boxes.
 * Opcodes are defined as final bitpatterns (stored in int), with the highest byte being opcode and 
 * the 3 bytes below being arguments.
 */
public interface CsdglInstruction {

    public static final int START_BOX = 0x01000000;
    public static final int END_BOX = 0x02000000;
    public static final int START_BODY = 0x03000000;
    public static final int END_STEM = 0x04000000;
    public static final int STEM_END_PENDING = 0x05000000;
    public static final int END_STRUCTURE = 0x06000000;
    public static final int END_DO = 0x07000000;
    public static final int CHANGE_STRUCTURE = 0x08000000;
    public static final int BEGIN_STRUCTURE = 0x09000000;
    public static final int EXIT_FROM = 0x0A000000;
    public static final int EXIT_TO = 0x0B000000;
    public static final int ENTER = 0x0C000000;
    public static final int ENTER_CASE = 0x0D000000;
    public static final int SET_INDENT = 0x0E000000;
    public static final int END_INDENT = 0x0F000000;
    public static final int OPT_SPACE = 0x10000000;
    public static final int DO_NOTHING = 0x11000000;
    public static final int NEWLINE = 0x12000000;
    public static final int MACRO = 0x13000000;
    public static final int FORCED_NEWLINE = 0x14000000;
    public static final int END_MAGIC = 0x15000000;
    public static final int BREAK_MAGIC = 0x16000000;
    public static final int CHANGE_FLAGS = 0x17000000;
    public static final int LEFT_ALIGN = 0x18000000;
    public static final int EXIT_ENTER_FROM = 0x19000000;
    public static final int PRESERVE_WS = 0x1A000000;
    public static final int END_PRESERVE_WS = 0x1B000000;
    public static final int OVERRIDE_PRESERVE_WS = 0x1C000000;
    public static final int END_OVERRIDE_PRESERVE_WS = 0x1D000000;
    public static final int IGNORE_INDENT = 0x1E000000;
    public static final int END_IGNORE_INDENT = 0x1F000000;
    public static final int START_ADJ_BOX = 0x20000000;

    /**
     * Returns the opcode of the instruction.
     *
     * @return  Opcode of the instruction
     */
    abstract byte getOpcode();
    /**
     * Returns the specified argument.
     *
     * @param index  Index of the argument
     * @return  Argument of the instruction
     */
    abstract byte getArg(int index);
}
