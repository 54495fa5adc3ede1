/*
 * Resolves every symbol to a new ColorFillNode spanning the given text range, without consulting
 * the parser.
 */
package unnamed;

class DefaultNodeFactory implements SymbolResolver {
    private DefaultNodeFactory() {
    }

    public ExpressionNode resolve(ScriptParser parser, TextRange textRange) {
        return new ColorFillNode(textRange);
    }

    // Constructor taking an unused marker argument
    DefaultNodeFactory(ReservedSlot reservedSlot) {
        this();
    }
}
