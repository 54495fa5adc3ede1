/*
 * A parse item spanning an assignment, holding an optional fill expression and a stroke range;
 * visiting walks the fill, then the stroke, then reports the whole paint span to the visitor.
 */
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

  public void visit(NodeVisitor2 painter) {

    if (colorNode!=null) {
      colorNode.visit(painter);
    }

    // Unlike colorNode, strokeNode is not null-checked here, so it has to be set.
    strokeNode.visit(painter);

    // Without a color node, -1 stands in for both of its bounds, giving visitPaint(start, -1, -1,
    // strokeStart, end).
    int leftItemCode = colorNode!=null ? colorNode.getStart() : -1;
    int rightItemCode = colorNode!=null ? colorNode.getEnd() : -1;

    painter.visitPaint(getStart(), leftItemCode, rightItemCode, strokeNode.getCurrentStart(), getEnd());

  }

  public ExpressionNode getFillSource() {
    return colorNode;
  }

  public AbstractRange getStrokeSource() {
    return strokeNode;
  }

  public void visit(Object object) {
    visit((NodeVisitor2) object);
  }

  private ExpressionNode colorNode;
  private AbstractRange strokeNode;

}
