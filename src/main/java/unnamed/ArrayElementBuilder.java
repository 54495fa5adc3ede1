/*
 * Turns an ArgumentListNode parse node into a ListArgumentsExpression, passing its arguments
 * unchanged and compiling its target expression only when one is present.
 */
package unnamed;

class ArrayElementBuilder implements NodeBuilder {
    final ExpressionEvaluator evaluator;

    ArrayElementBuilder(ExpressionEvaluator evaluator) throws ConfigParseException, CompileException {
        this.evaluator = evaluator;
    }

    public DelegatingNode buildNode(Node3 node, ExpressionEvaluator evaluator) throws CompileException, ConfigParseException {
        ArgumentListNode arrayNode = (ArgumentListNode) node;
        ExpressionNode accessNode = arrayNode.getTarget();
        // The target is compiled with this builder's own evaluator, with the argument evaluator as
        // context; a missing target stays null.
        return new ListArgumentsExpression(this.evaluator, arrayNode.getArguments(), accessNode == null ? null : this.evaluator.compileExpression(accessNode, evaluator), node);
    }
}
