/*
 * Builds an ObjectValueNode for an InstanceNode, wrapping a new ObjectValue2 made with two null
 * arguments; the node must be an InstanceNode or the cast fails.
 */
package unnamed;

class ValueFactory implements NodeBuilder {
    final ExpressionEvaluator evaluator;

    ValueFactory(ExpressionEvaluator evaluator) {
        this.evaluator = evaluator;
    }

    public DelegatingNode buildNode(Node3 node, ExpressionEvaluator context) throws CompileException {
        InstanceNode typed = (InstanceNode) node;
        ObjectValue2 objectValue = new ObjectValue2(evaluator, null, null);
        return new ObjectValueNode(evaluator, objectValue, typed, true);
    }
}
