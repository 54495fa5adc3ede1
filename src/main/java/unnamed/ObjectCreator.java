/*
 * Builds an expression node for a literal: the text node's span is read from the evaluator's
 * source chars, parsed as a literal, and wrapped in an ObjectValueNode.
 */
package unnamed;

class ObjectCreator implements NodeBuilder {
    final ExpressionEvaluator expressionEvaluator;

    ObjectCreator(ExpressionEvaluator expressionEvaluator) throws CompileException{
        this.expressionEvaluator = expressionEvaluator;
    }

    @Override
    public DelegatingNode buildNode(Node3 parent, ExpressionEvaluator expressionEvaluator) throws CompileException {
        // The parent must be a TextNode. The evaluator captured at construction is used, not the
        // one passed in.
        TextNode textNode = (TextNode) parent;
        String text = textNode.getText(this.expressionEvaluator.sourceChars);
        AbstractTypeVisitor literal = this.expressionEvaluator.parseLiteral(text, textNode);
        return new ObjectValueNode(this.expressionEvaluator, literal, textNode, true);
    }
}
