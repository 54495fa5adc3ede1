/*
 * Builds a conditional-expression node from a parsed node. The node's inner expression is compiled
 * through the enclosing evaluator, then combined with the node's left and right parts.
 */
package unnamed;

class ChainedNodeFactory  implements NodeBuilder
{
    ChainedNodeFactory(ExpressionEvaluator expressionevaluator)
        																																																								throws ConfigParseException, CompileException
    {
        
        outer = expressionevaluator;
    }
    public DelegatingNode buildNode(Node3 node, ExpressionEvaluator evaluator)
        																																																										throws CompileException, ConfigParseException
    {
        // Callers must pass a MemberRefNode; any other Node3 fails here with ClassCastException.
        MemberRefNode memberref = (MemberRefNode)node;
     
        ExpressionNode expressionnode = memberref.getInner();
        Evaluator compiled = outer.compileExpression(expressionnode, evaluator);
        

        return outer.createConditionalExpression(compiled, memberref.getLeft(), memberref.getRight(), node);
    }
    final ExpressionEvaluator outer;
}
