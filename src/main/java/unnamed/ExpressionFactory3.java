package unnamed;

class ExpressionFactory3
    implements SymbolResolver {
  private ExpressionFactory3() {
  }

  public Expression resolve(ScriptParser parser,
                            TextRange textRange) {
    return new ConfiguredNode(textRange);
  }

  ExpressionFactory3(ResolverOwner param) {
    this();
  }
}
