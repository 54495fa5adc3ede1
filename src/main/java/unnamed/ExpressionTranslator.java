/*
 * Turns a CompositeNode into a DelegatingNode. It passes the node's Expression context, with
 * LookupKind.EXPRESSION, to the evaluator captured at construction. The aEvaluator argument is not
 * used.
 */
package unnamed;

class ExpressionTranslator implements NodeBuilder {
    final ExpressionEvaluator evaluator;
    
    ExpressionTranslator(ExpressionEvaluator evaluatorX) throws ConfigParseException, CompileException {
        evaluator = evaluatorX;
    }
    
    public DelegatingNode buildNode(Node3 aNode, ExpressionEvaluator aEvaluator) throws CompileException, ConfigParseException {
        // The cast throws ClassCastException for any Node3 that is not a CompositeNode.
        CompositeNode compNode = (CompositeNode)aNode;
        Expression expr = compNode.getContext();
        return (DelegatingNode)ExpressionEvaluator.access$8300(evaluator, expr, LookupKind.EXPRESSION, compNode);
    }
}
