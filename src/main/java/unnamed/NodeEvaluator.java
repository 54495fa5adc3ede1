/*
 * Compiles a member-access node into a field access: the target expression is compiled in the
 * given scope first, then the evaluator wraps it with the member declaration.
 */
package unnamed;

class NodeEvaluator implements NodeBuilder {
    final ExpressionEvaluator evaluator;

    NodeEvaluator(ExpressionEvaluator evaluator) throws ConfigParseException, CompileException {
        this.evaluator = evaluator;
    }

    public DelegatingNode buildNode(Node3 node, ExpressionEvaluator scope) throws CompileException, ConfigParseException {
        // The node must be a MemberAccessNode; any other node type raises ClassCastException.
        MemberAccessNode accessNode = (MemberAccessNode)node;
        ExpressionNode expr = accessNode.getTarget();
        Declaration decl = accessNode.getMember();
        return this.evaluator.createFieldAccess(this.evaluator.compileExpression(expr, scope), decl, node, true);
    }
}
