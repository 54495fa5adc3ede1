/*
 * A parse node that spans its context's start and end but does nothing when visited; the Object
 * overload casts its argument to NodeVisitor2.
 */
package unnamed;

public class ColorFillNode extends ExpressionNode {

  public ColorFillNode(ParseContext context) {
    super(context.getStart(), context.getEnd());
  }

  @Override
  public void visit(NodeVisitor2 painter) {
    // do nothing
  }

  @Override
  public void visit(Object object) {
    visit((NodeVisitor2) object);
  }

}
