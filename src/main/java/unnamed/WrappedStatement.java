/*
 * An ExpressionNode that pairs a body node with a Declaration. Visits pass straight to the body.
 * The Object overload casts its argument to NodeVisitor2, so any other kind of argument throws
 * ClassCastException.
 */
package unnamed;

public class WrappedStatement extends ExpressionNode {

  public WrappedStatement(int type, ExpressionNode body, Declaration decl, int id) {
    super(type, id);
    this.declarator = decl;
    this.body = body;
  }

  @Override
  public void visit(NodeVisitor2 visitor) {
    body.visit(visitor);
  }

  public ExpressionNode getBody() {
    return body;
  }

  public Declaration getDeclarator() {
    return declarator;
  }

  @Override
  public void visit(Object visitor) {
    visit((NodeVisitor2)visitor);
  }

  private ExpressionNode body;
  private Declaration declarator;
}
