package solsavo.viewer.presentation;

/**
 * A selection in a node-link presentation: its type, the node it is in and
 * the index of the value or field.
 */
public class SelectionData {
   private SelectionType type;
   private NodeLocation nodeLocation;
   private int index;

   public SelectionData(SelectionType type, NodeLocation nodeLocation, int index) {
      this.type = type;
      this.nodeLocation = nodeLocation;
      this.index = index;
   }

   public SelectionType getType() {
      return type;
   }

   public NodeLocation getNodeLocation() {
      return nodeLocation;
   }

   public int getIndex() {
      return index;
   }

   public boolean equals(Object o) {
      if (!(o instanceof SelectionData))
         return false;
      SelectionData s = (SelectionData) o;
      // Types compare by identity, which is enough for enum constants. A null node location equals
      // only another null.
      return s.type == type && s.index == index
         && (s.nodeLocation == null ? nodeLocation == null : s.nodeLocation.equals(nodeLocation));
   }

   public int hashCode() {
      // type must not be null here, although equals accepts a null type.
      return type.hashCode() * 31 + index + (nodeLocation == null ? 0 : nodeLocation.hashCode());
   }
}
