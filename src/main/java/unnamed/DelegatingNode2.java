/*
 * An expression node that wraps another node together with a DeclaratorSpec owner. Visiting
 * forwards straight to the inner node, so visitors never see the wrapper or its owner.
 */
package unnamed;

public class DelegatingNode2 extends ExpressionNode {

   private ExpressionNode inner;
   private DeclaratorSpec owner;

   public DelegatingNode2(int i, ExpressionNode expn, DeclaratorSpec ident, int j) {
      super(i, j);
      this.inner = expn;
      this.owner = ident;
   }

   @Override
   public void visit(NodeVisitor2 v) {
      this.inner.visit(v);
   }

   public ExpressionNode getInner() {
      return this.inner;
   }

   public DeclaratorSpec getOwner() {
      return this.owner;
   }
}
