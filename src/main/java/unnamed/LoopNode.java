/*
 * Syntax node for a loop with a body expression, an alternative range and a list of update nodes.
 * visitBody visits the updates, then the body, then the alternative. Only after all of them does
 * it report the loop's start offsets and length to the visitor through visitLoop.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LoopNode extends AbstractRange {

   private ExpressionNode body;
   private AbstractRange alternative;
   private List updates;

   public LoopNode(int i1, ExpressionNode expn, AbstractRange ar, List javalist, int i2) {
      super(i1, i2);
      this.body = expn;
      this.alternative = ar;
      this.updates = javalist;
   }

   @Override
   public void visitBody(NodeVisitor2 v) {
      // Every update element must be a PaintNode, or the cast fails.
      Iterator iter = this.updates.iterator();

      while (iter.hasNext()) {
         PaintNode pn = (PaintNode) iter.next();
         pn.visit(v);
      }

      this.body.visit(v);
      this.alternative.visit(v);
      v.visitLoop(this.getCurrentStart(), this.getInitialStart(), this.body.getStart(),
            this.body.getEnd(), this.alternative.getCurrentStart(), this.getLength());
   }

   public ExpressionNode getBody() {
      return this.body;
   }

   public AbstractRange getAlternative() {
      return this.alternative;
   }

   public List getUpdates() {
      // The returned view is read-only for callers, but later changes to the list passed to the
      // constructor still show through it.
      return Collections.unmodifiableList(this.updates);
   }
}
