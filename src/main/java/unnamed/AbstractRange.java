/*
 * Represents a range of items with a start position and a length, and reports itself to a
 * NodeVisitor2: subclasses visit their own body first, then the range passes its start, items,
 * length and flag to the visitor's onList. The start can move once an item list is attached, while
 * the value given to the constructor stays available as the initial start.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public abstract class AbstractRange implements MessageHandler3, ParseContext {

   private int currentStart;
   /**
    * Keeps the start passed to the constructor; setItems changes only currentStart.
    */
   private int initialStart;
   private int length;
   private List items;
   private boolean flag;

   public AbstractRange(int start, int length) {
      currentStart = start;
      initialStart = currentStart;
      this.length = length;
   }

   public int getCurrentStart() {
      return currentStart;
   }

   public int getStart() {
      return currentStart;
   }

   public int getEnd() {
      return length;
   }

   public int getInitialStart() {
      return initialStart;
   }

   public int getLength() {
      return length;
   }

   /**
    * The list must hold at least one element, and its first element must be a TargetNode; an empty
    * list makes get(0) throw. The current start then becomes that element's start.
    */
   public void setItems(List items) {
      this.items = items;
      currentStart = ((TargetNode)items.get(0)).getStart();
   }

   public List getItems() {
      // Returns null while no items are set; otherwise it returns a read-only view backed by the
      // stored list.
      if (items == null) {
         return items;
      }

      return Collections.unmodifiableList(items);
   }

   public void setFlag(boolean flag) {
      this.flag = flag;
   }

   public boolean isFlag() {
      return flag;
   }

   public void visit(NodeVisitor2 visitor) {
      visitBody(visitor);
      // Tells the visitor whether this range is also a ValueNode2; it is passed as the last
      // argument of onList.
      boolean m = this instanceof ValueNode2;
      visitor.onList(getCurrentStart(), items, getLength(),
         flag, m);
   }

   public abstract void visitBody(NodeVisitor2 visitor);

   public void visit(Object o) {
      visit((NodeVisitor2)o);
   }
}
