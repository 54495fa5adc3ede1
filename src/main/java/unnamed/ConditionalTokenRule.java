/*
 * Parses the right-hand side of a binary operator, but first looks ahead to see whether the tokens
 * after the operator form a method reference instead.
 */
package unnamed;

class ConditionalTokenRule extends ParseRule {
  ConditionalTokenRule(int precedence, boolean rightAssociative) {
    super(precedence, rightAssociative);
  }

  public ExpressionNode parse(ScriptParser parser, ExpressionNode left,
      TextRange operator) throws EvalException {
    int[] out = new int[1];
    int p = ScriptParser.scanTypeParams(parser, 0, out);
    // Lookahead only: the scan starts at position 0 and consumes nothing, and out[0] must come
    // back as 0 before the method-reference path is tried.
    if (p >= 0 && out[0] == 0) {
      p = ScriptParser.skipArrayDimsScan(parser, p, new boolean[1]);
      if (p >= 0 && parser.peek(p).offset == 338) {
        // type arguments and dimensions followed by token 338 form a method reference
        ScriptParser.skipDeclarators(parser, false);
        parser.parseArrayDims();
        TextRange methodName = parser.expect(338);
        return parser.parseMethodReference(left.getStart(), left, null, methodName);
      }
    }
    //subprecedence parsing for right associated operators
    int subPrecedence = getPrecedence() - (isRightAssociative() ? 1 : 0);
    ExpressionNode right = parser.parseExpression(subPrecedence);
    return new CompoundTerm(left, operator, right);
  }
}
