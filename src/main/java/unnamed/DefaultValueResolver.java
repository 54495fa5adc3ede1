package unnamed;

class DefaultValueResolver implements SymbolResolver {
   private DefaultValueResolver() {
   }

   public ExpressionNode resolve(ScriptParser parser, TextRange range) throws EvalException {
      return parser.parseSymbol(range.getStart(), range);
   }

   DefaultValueResolver(ReservedSlot slot) {
      this();
   }
}
