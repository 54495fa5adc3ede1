package unnamed;

public class DelegatingNode2 extends ExpressionNode {

   private ExpressionNode inner;
   private JumpTarget owner;

   public DelegatingNode2(int i, ExpressionNode expn, JumpTarget ident, int j) {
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

   public JumpTarget getOwner() {
      return this.owner;
   }
}
