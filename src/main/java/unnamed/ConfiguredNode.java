package unnamed;

public class ConfiguredNode extends ExpressionNode {

  public ConfiguredNode(ParseContext context) {
    super(context.getStart(), context.getEnd());
  }

  @Override
  public void apply(NodeVisitor2 visitor) {
    // Nothing to report for this node.
  }

  @Override
  public void apply(Object visitor) {
    apply((NodeVisitor2)visitor);
  }
}
