package unnamed;

public class ColorFillNode extends ExpressionNode {

  public ColorFillNode(ParseContext context) {
    super(context.getCurrentStart(), context.getCurrentEnd());
  }

  @Override
  public void paintTo(NodeVisitor2 painter) {
    // do nothing
  }

  @Override
  public void paintObject(Object object) {
    paintTo((NodeVisitor2) object);
  }

}
