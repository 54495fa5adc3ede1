package unnamed;

/**
 * One row of the disassembler's opcode table: the mnemonic, the kind of operands that follow
 * the opcode byte, and its flag bits.
 */
class OpcodeInfo {
    String name;
    /**
     * How the operand bytes after the opcode are read.
     */
    int operandType;
    int flags;

    OpcodeInfo(String name, int operandType, int flags) {
        this.name = name;
        this.operandType = operandType;
        this.flags = flags;
    }
}
