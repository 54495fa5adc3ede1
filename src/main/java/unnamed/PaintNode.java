package unnamed;

/**
 * A parse item containing an {@link ExpressionNode} and an {@link AbstractRange}.
 *
 **/

public class PaintNode extends AbstractIntPair {

  public PaintNode(int leftOfAssignOperator, ExpressionNode colorNode, AbstractRange strokeNode, int rightOfSemiColon) {
    super(leftOfAssignOperator, rightOfSemiColon);
    this.colorNode = colorNode;
    this.strokeNode = strokeNode;
  }

  public void paintTo(NodeVisitor2 painter) {

    if (colorNode!=null) {
      colorNode.paintTo(painter);
    }

    strokeNode.visit(painter);

    int leftItemCode = colorNode!=null ? colorNode.getCurrentStart() : -1;
    int rightItemCode = colorNode!=null ? colorNode.getCurrentEnd() : -1;

    painter.visitPaint(getCurrentStart(), leftItemCode, rightItemCode, strokeNode.getCurrentStart(), getCurrentEnd());

  }

  public ExpressionNode getFillSource() {
    return colorNode;
  }

  public AbstractRange getStrokeSource() {
    return strokeNode;
  }

  public void paintObject(Object object) {
    paintTo((NodeVisitor2) object);
  }

  private ExpressionNode colorNode;
  private AbstractRange strokeNode;

}
