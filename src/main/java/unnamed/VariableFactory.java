package unnamed;

/**
 * Node builder which creates character literals.
 */

class VariableFactory implements NodeBuilder
{
    final ExpressionEvaluator outer;

    VariableFactory(ExpressionEvaluator outer)
    {
        this.outer = outer;
    }

    /**
     * Processes a node which represents a character literal.
     */

    public DelegatingNode buildNode(Node3 parseNode, ExpressionEvaluator outer) throws CompileException
    {
        ColorFillNode cn = (ColorFillNode)parseNode;
        String s = cn.paintObject(this.outer.sourceChars);
        s = s.substring(1);
        s = StringUtils.unescapeJava(s);

        CharLiteral lit = new CharLiteral(this.outer, s.charAt(0));
        return new ObjectValueNode(this.outer, lit, cn, true);
    }

}
