/*
 * Popup menu built from items and a listener that also carries a graph edge, read and set through
 * static accessors.
 */
package unnamed;

import flgl.graph.Edge;

import java.awt.event.ActionListener;

class EdgeItem extends ObjectPopupMenu {
   private Edge edge;

   EdgeItem(Object[] items, ActionListener listener) {
      super(items, listener);
   }

   static Edge getEdge(EdgeItem item) {
      return item.edge;
   }

   /**
    * Stores the edge and returns it.
    */
   static Edge setEdge(EdgeItem item, Edge edge) {
      item.edge = edge;
      return edge;
   }
}
