/*
 * Syntax node for a try-like statement. It holds a target declarator, a default flag, two
 * alternative lists, an optional finalizer expression and a list of resource expressions.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TryBlockNode extends AbstractRowStrip {

   private boolean hasDefault;
   private DeclaratorSpec target;
   private List thenList;
   private List elseList;
   private ExpressionNode finalizer;
   private List resources;

   public TryBlockNode(int i1, boolean b, DeclaratorSpec jt, List javalist, List javalist2, ExpressionNode expn, List javalist3, int i2) {
      super(i1, i2);
      this.hasDefault = b;
      this.target = jt;
      this.thenList = javalist;
      this.elseList = javalist2;
      this.finalizer = expn;
      this.resources = javalist3;
   }

   @Override
   public void visit(NodeVisitor2 v) {
      // Only one of the two lists is visited. thenList entries, cast to HandlerEntry2, are visited
      // when that list is present, and the elseList expressions are visited only when it is null.
      if (this.thenList != null) {
         Iterator iter = this.thenList.iterator();

         while (iter.hasNext()) {
            HandlerEntry2 entry = (HandlerEntry2) iter.next();
            entry.visit(v);
         }
      } else if (this.elseList != null) {
         Iterator iterator = this.elseList.iterator();

         while (iterator.hasNext()) {
            ExpressionNode expn = (ExpressionNode) iterator.next();
            expn.visit(v);
         }
      }

      if (this.finalizer != null) {
         this.finalizer.visit(v);
      }

      // resources is read without a null check, so it must be a list, possibly empty. target is
      // never visited.
      Iterator iterator1 = this.resources.iterator();

      while (iterator1.hasNext()) {
         ExpressionNode expn = (ExpressionNode) iterator1.next();
         expn.visit(v);
      }
   }

   public boolean isDefault() {
      return this.hasDefault;
   }

   public ExpressionNode getFinalizer() {
      return this.finalizer;
   }

   public DeclaratorSpec getTarget() {
      return this.target;
   }

   /**
    * Returns a read-only view of the stored list, or null when the list was null.
    */
   public List getThenList() {
      return this.thenList == null ? null : Collections.unmodifiableList(this.thenList);
   }

   public List getElseList() {
      return this.elseList == null ? null : Collections.unmodifiableList(this.elseList);
   }

   public List getResources() {
      return Collections.unmodifiableList(this.resources);
   }
}
