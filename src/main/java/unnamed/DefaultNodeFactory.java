package unnamed;

class DefaultNodeFactory implements PrefixParselet {
    private DefaultNodeFactory() {
    }

    public ExpressionNode parse(ScriptParser parser, TextRange textRange) {
        return new ColorFillNode(textRange);
    }

    // Constructor taking an unused marker argument
    DefaultNodeFactory(ReservedSlot reservedSlot) {
        this();
    }
}
