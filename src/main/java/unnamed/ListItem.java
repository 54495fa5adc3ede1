/*
 * Pairs a list with a Node4 value that toString displays, so a null value makes toString throw.
 */
package unnamed;

import java.util.List;

class ListItem {
   private List items = null;
   private Node4 value = null;

   ListItem(final List items, final Node4 value) {
      super();
      this.items = items;
      this.value = value;
   }

   static List getItems(ListItem item) {
      return item.items;
   }

   static Node4 getValue(ListItem item) {
      return item.value;
   }

   public String toString() {
      return this.value.toString();
   }
}
