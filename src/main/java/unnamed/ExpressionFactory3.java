package unnamed;

/**
 * Symbol resolver that ignores the parser and returns a new ConfiguredNode spanning the given text
 * range.
 */
class ExpressionFactory3
    implements SymbolResolver {
  private ExpressionFactory3() {
  }

  public ExpressionNode resolve(ScriptParser parser,
                            TextRange textRange) {
    return new ConfiguredNode(textRange);
  }

  ExpressionFactory3(ReservedSlot param) {
    // The ReservedSlot argument is not used.
    this();
  }
}
