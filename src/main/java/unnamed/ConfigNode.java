/*
 * Expression node covering the parse context's range; its visit does nothing.
 */
package unnamed;

public class ConfigNode extends ExpressionNode {

    public ConfigNode(ParseContext pc) {
        super(pc.getStart(), pc.getEnd());
    }

    public void visit(NodeVisitor2 visitor) {
    }

    public void visit(Object o) {
        visit((NodeVisitor2)o);
    }
}
