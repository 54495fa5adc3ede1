/*
 * Range node that holds child emittables. visitBody visits each child in list order. It then
 * reports itself to the visitor once through onNodeMoved, with its current start, count, type,
 * target and length. Every child must be a GenericEmittable, or the cast throws
 * ClassCastException.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public class SequenceNode extends AbstractRange implements OperationVisitor {
   private Declaration type;
   private int count;
   private Declaration target;
   private List children;

   public SequenceNode(int start, int count, Declaration type, List children, Declaration target, int length) {
      super(start, length);
      this.type = type;
      this.count = count;
      this.children = children;
      this.target = target;
   }

   @Override
   public void visitBody(NodeVisitor2 output) {
      Iterator iterator = this.children.iterator();

      while(iterator.hasNext()) {
         GenericEmittable child = (GenericEmittable)iterator.next();
         child.visit(output);
      }

      output.onNodeMoved(this.getCurrentStart(), this.count, this.type, this.target, this.getLength());
   }
}
