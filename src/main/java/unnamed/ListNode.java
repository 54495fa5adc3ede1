/*
 * A parse range holding two lists and a declarator spec; visiting walks only the children list and
 * then reports this node's own span to the visitor.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * A parse item containing two item lists and a keyword item.
 *
 **/

public class ListNode extends AbstractRange {

   public ListNode(int openBracketLeft, List constraintExpressionsItemsVec2, DeclaratorSpec focusKeyword,
                      List childrenItemsVec, int closeBracketRight) {
      super(openBracketLeft, closeBracketRight);
      this.items2 = constraintExpressionsItemsVec2;
      this.model = focusKeyword;
      this.children = childrenItemsVec;
   }

   @Override
   public void visitBody(NodeVisitor2 visitor) {

      // Visit the child items first
      for (HandlerEntry2 item : (List<HandlerEntry2>) children) {
            item.visit(visitor);
      }

      visitor.visitList(getCurrentStart(), getLength());
   }

   /**
    * The getters return read-only views over the lists held by reference, so later changes to the
    * constructor's lists still show through.
    */
   public List getItems2() {
      return Collections.unmodifiableList(items2);
   }

   public DeclaratorSpec getModel() {
      return model;
   }

   public List getChildren() {
      return Collections.unmodifiableList(children);
   }

   private DeclaratorSpec model;
   private List items2;
   private List children;


}
