/*
 * Resolves a symbol by asking ScriptParser.parseNew to parse starting at the range's start.
 */
package unnamed;

class DefaultValueResolver implements SymbolResolver {
   private DefaultValueResolver() {
   }

   public ExpressionNode resolve(ScriptParser parser, TextRange range) throws EvalException {
      return ScriptParser.parseNew(parser, range.getStart(), range);
   }

   /**
    * The slot argument is ignored. It only selects this constructor over the private one.
    */
   DefaultValueResolver(ReservedSlot slot) {
      this();
   }
}
