/*
 * Expression node spanning a ParseContext's start and end; visiting it reports nothing, and the
 * untyped visit casts its argument to NodeVisitor2.
 */
package unnamed;

public class ConfiguredNode extends ExpressionNode {

  public ConfiguredNode(ParseContext context) {
    super(context.getStart(), context.getEnd());
  }

  @Override
  public void visit(NodeVisitor2 visitor) {
    // Nothing to report for this node.
  }

  @Override
  public void visit(Object visitor) {
    visit((NodeVisitor2)visitor);
  }
}
