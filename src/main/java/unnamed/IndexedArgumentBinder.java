/*
 * Parses the right-hand expression after an operator and combines it with the left expression and
 * the matched text range into a CompoundTerm.
 */
package unnamed;

class IndexedArgumentBinder extends ParseRule {

    IndexedArgumentBinder(int count, boolean optional) {
        super(count, optional);
    }
   
    public ExpressionNode parse(final ScriptParser parser, final ExpressionNode left, final TextRange range) throws EvalException {
        // The right side is parsed at getPrecedence(), lowered by one only when the rule is
        // right-associative.
        ExpressionNode argument = parser.parseExpression(getPrecedence() - (isRightAssociative() ? 1 : 0));
        return new CompoundTerm(left, range, argument);
    }
}
