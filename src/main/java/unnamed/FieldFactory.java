/*
 * Builds an evaluator node for a field reference. It reads the parse node's text from the
 * evaluator's source characters, asks the evaluator for the matching field value and wraps that
 * value in an ObjectValueNode.
 */
package unnamed;

/**
 * Node builder which creates fields.
 */

class FieldFactory implements NodeBuilder
{
    final ExpressionEvaluator outer;

    FieldFactory(ExpressionEvaluator outer) throws ConfigParseException
    {
        this.outer = outer;
    }

    public DelegatingNode buildNode(Node3 parseNode, ExpressionEvaluator outer) throws CompileException, ConfigParseException
    {
        LeafGroup gn = (LeafGroup)parseNode;

        // The constructor's evaluator, not the outer parameter, supplies both the source and the
        // field lookup.
        String s = gn.visit(this.outer.sourceChars);

        ObjectValue2 ov = this.outer.createFieldValue(s, gn);
        return new ObjectValueNode(this.outer, ov, gn, true);
    }

}
