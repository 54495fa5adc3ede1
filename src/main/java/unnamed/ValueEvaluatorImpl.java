/*
 * Builds a node from a wrapped statement: it compiles the body with the stored evaluator, then
 * combines the result, the declarator and the original node through unaryExpression.
 */
package unnamed;

class ValueEvaluatorImpl implements NodeBuilder {

    final ExpressionEvaluator evaluator;

    ValueEvaluatorImpl(ExpressionEvaluator inner) 
        throws ConfigParseException, CompileException
    {
        evaluator = inner;
    }

    public DelegatingNode buildNode(Node3 node, 
                                    ExpressionEvaluator context) 
            throws CompileException, ConfigParseException {
        // The node must be a WrappedStatement; any other type fails with ClassCastException.
        WrappedStatement wrapper = (WrappedStatement) node;
        ExpressionNode body = wrapper.getBody();
        Declaration declarator = wrapper.getDeclarator();
        DelegatingNode delegatedNode 
            = evaluator.compileExpression(body, context);
        return evaluator.unaryExpression(
            delegatedNode, declarator, node);
    }
}
