/*
 * Builds a CompositeNode from a ScriptNode's children, in order. For each child it looks up the
 * NodeBuilder registered under the child's class in the evaluator's valueMap, and a child with no
 * registered builder is skipped without error.
 */
package unnamed;

import java.util.List;

class ChildrenVisitor implements NodeBuilder {

    final ExpressionEvaluator evaluator;
    
    ChildrenVisitor(ExpressionEvaluator evaluator) throws ConfigParseException, CompileException {
        super();
        this.evaluator = evaluator;
    }

    /**
     * source must be a ScriptNode or the cast fails; the stored evaluator picks builders and owns
     * the composite, while context goes unchanged to each child builder.
     */
    public DelegatingNode buildNode(Node3 source, final ExpressionEvaluator context) throws CompileException, ConfigParseException {
        final List children = ((ScriptNode)source).getChildren();
        CompositeNode composite = new CompositeNode(evaluator, null);
        for (final ScriptElement element : (List<ScriptElement>)children) {
            final NodeBuilder builder = (NodeBuilder) evaluator.valueMap.get(element.getClass());
            if (builder != null) {
                final DelegatingNode node = builder.buildNode(element, context);
                CompositeNode.nodesOf(composite).add(node);
            }
        }
        return composite;
    }
}
