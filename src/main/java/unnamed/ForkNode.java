/*
 * Expression node that pairs a head and a tail, each with its own declaration. Its span runs from
 * the head's start to the end of the tail's declaration. The second constructor takes an
 * Expression list, wraps it in a CompositeNode as the head and keeps the list as headAlt. With the
 * first constructor, headAlt stays null. Visiting visits the head, then the tail.
 */
package unnamed;

public class ForkNode extends ExpressionNode {
   private ExpressionNode head;
   private Expression headAlt;
   private ExpressionNode tail;
   private Declaration headType;
   private Declaration tailType;

   public ForkNode(ExpressionNode head, Declaration headType, ExpressionNode tail, Declaration tailType) {
      super(head.getStart(), tailType.getEnd());
      this.head = head;
      this.headType = headType;
      this.tail = tail;
      this.tailType = tailType;
   }

   public ForkNode(Expression headAlt, Declaration headType, ExpressionNode tail, Declaration tailType) {
      // headAlt must be non-empty; get(0) fails otherwise.
      super(headAlt.get(0).getFirst().getStart(), tailType.getEnd());
      this.headAlt = headAlt;
      // getStart() already holds the first element's start from the super call, so the composite
      // spans from the first element's start to the last element's end.
      this.head = new CompositeNode(getStart(), headAlt.get(headAlt.size() - 1).getFirst().getEnd(), headAlt);
      this.headType = headType;
      this.tail = tail;
      this.tailType = tailType;
   }

   @Override
   public void visit(NodeVisitor2 output) {
      this.head.visit(output);
      this.tail.visit(output);
   }

   public ExpressionNode getHead() {
      return head;
   }

   public Expression getHeadAlt() {
      return this.headAlt;
   }

   public ExpressionNode getTail() {
      return tail;
   }

   public Declaration getHeadType() {
      return headType;
   }

   public Declaration getTailType() {
      return tailType;
   }
}
