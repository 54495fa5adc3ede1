package unnamed;

public class ConfigNode extends ExpressionNode {

    public ConfigNode(ParseContext pc) {
        super(pc.getStart(), pc.getEnd());
    }

    public void process(NodeVisitor2 visitor) {
    }

    public void visit(Object o) {
        process((NodeVisitor2)o);
    }
}
