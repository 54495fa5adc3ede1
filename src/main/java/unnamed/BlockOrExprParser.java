/*
 * Parse rule that, after a left operand, reads either a braced statement list or a single
 * expression and wraps it in a node spanning from the left operand's start.
 */
package unnamed;

import java.util.List;

class BlockOrExprParser extends ParseRule {
  BlockOrExprParser(int priority) {
    super(priority, true);
  } 

  public ExpressionNode parse(ScriptParser parser, 
                          ExpressionNode left, 
                          TextRange range) throws EvalException {
    // The block branch consumes the peeked token, the block body and a token required by
    // expect(125), then ends the node at that closing token's end.
    if (parser.peek(0).offset == 123) {
      TextRange open = parser.next();
      List statements = parser.parseBlockBody();
      TextRange close = parser.expect(125);
      return new CompoundNode(left.getStart(), range, open, statements, close, close.getEnd());
    } else {
      // Right-associative rules lower the precedence passed down by one, so the same rule can
      // recur inside its own operand.
      ExpressionNode expr = parser.parseExpression(getPrecedence() - (isRightAssociative() ? 1 : 0));
      return new WrappedStatement2(left.getStart(), range, expr, expr.getEnd());
    }        
  }
}
