/*
 * Wraps a parse node and reports its source start and end by reading that node, keeping the
 * evaluator alongside it.
 */
package unnamed;

class DelegatingNode implements ParseContext {
    protected Node3 node;
    final ExpressionEvaluator evaluator;

    DelegatingNode(ExpressionEvaluator evaluator) {
        this.evaluator = evaluator;
    }

    DelegatingNode(ExpressionEvaluator evaluator, Node3 delegate) {
        this.evaluator = evaluator;
        // A null delegate only prints the current stack trace; construction continues and stores
        // it anyway.
        if (delegate == null) {
            Thread.dumpStack();
        }

        this.node = delegate;
    }

    @Override
    public int getStart() {
        // Both span getters read the stored node, so they need one to be present.
        return this.node.getStart();
    }

    @Override
    public int getEnd() {
        return this.node.getEnd();
    }
}
