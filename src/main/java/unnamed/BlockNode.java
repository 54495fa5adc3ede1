/*
 * Holds a block of statements with their handlers, two declaration references and two indexes.
 * Visiting walks every statement, then every handler, and finally reports the block through
 * onStoreRef.
 */
package unnamed;

import java.util.List;

/**
 * Block of statements.
 *
 */
public class BlockNode extends ExpressionNode {

   private List statements;
   private Declaration startRef;
   private int startIndex;
   private int endIndex;
   private Declaration endRef;
   private List handlers;

   public BlockNode(int line1, List statements, int relative,
            Declaration srcContext, int open, List handlers,
            Declaration close, int line2) {
      super(line1, line2);
      this.statements = statements;
      this.startRef = srcContext;
      this.startIndex = open;
      // The constructor argument named relative is stored as endIndex, and open becomes
      // startIndex.
      this.endIndex = relative;
      this.handlers = handlers;
      this.endRef = close;
   }

   @Override
   public void visit(NodeVisitor2 visitor) {
      for (ExpressionNode target : (List<ExpressionNode>)statements) {
         target.visit(visitor);
      }

      for (NodeVisitor handler : (List<NodeVisitor>)handlers) {
         handler.visit(visitor);
      }

      // Called only after all children have been visited, so the visitor gets the block's own
      // report last.
      visitor.onStoreRef(getStart(), endIndex, startRef,
         startIndex, endRef, getEnd());
   }

   @Override
   public void visit(Object o) {
      visit((NodeVisitor2)o);
   }
}
