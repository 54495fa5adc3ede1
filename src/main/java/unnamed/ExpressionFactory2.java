/*
 * Parse rule that reads a variable declarator after an already parsed node. It wraps both in a
 * DelegatingNode2 spanning from the node's start to the current token's end.
 */
package unnamed;

class ExpressionFactory2 extends ParseRule {
   
   ExpressionFactory2(final int n, final boolean b) {
      super(n, b);
   }
   
   public ExpressionNode parse(final ScriptParser clueparser, final ExpressionNode node, final TextRange token) throws EvalException {
      final DeclaratorSpec declarator = clueparser.parseVariableDeclarator();
      return new DelegatingNode2(node.getStart(), node, declarator, clueparser.currentToken.getEnd());
   }
}
