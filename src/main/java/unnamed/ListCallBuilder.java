/*
 * Builds an evaluator node from a DelegatingCollector parse node. It compiles the collector's
 * delegate expression and then chooses between a single-item form and a list form based on the
 * items.
 */
package unnamed;

import java.util.List;

class ListCallBuilder implements NodeBuilder {
    final ExpressionEvaluator evaluator;

    ListCallBuilder(ExpressionEvaluator evaluator) throws ConfigParseException, CompileException {
        this.evaluator = evaluator;
    }

    public DelegatingNode buildNode(Node3 node, ExpressionEvaluator evaluator) throws CompileException, ConfigParseException {
        DelegatingCollector collectorNode = (DelegatingCollector) node;
        List argParts = collectorNode.getItems();
        ExpressionNode innerNode = collectorNode.getDelegate();
        // Only one simple item takes the single-node path; two items, or one item that is not
        // simple, go to createListNode.
        if (argParts.size() == 1 && ((CreationNode) argParts.get(0)).isSimple()) {
            return this.evaluator.createSingleNode((CreationNode) argParts.get(0), this.evaluator.compileExpression(innerNode, evaluator), node);
        }
        return this.evaluator.createListNode(argParts, this.evaluator.compileExpression(innerNode, evaluator), node);
    }
}
