/*
 * Popup menu tied to a DragHost that, when hidden, may refresh the host and disarms and clears the
 * selected drag component.
 */
package unnamed;

import java.awt.event.ActionListener;

class ItemPopupWindow extends ObjectPopupMenu {
   final DragHost owner;

   ItemPopupWindow(DragHost owner, Object items[],
         ActionListener listener) {
      super(items, listener);
      this.owner = owner;
   }

   @Override
   public void setVisible(boolean visible) {
      super.setVisible(visible);
      // The host only relays out when its helper is enabled and it is not collapsed.
      if(!visible && owner.helper.getEnabled() && !owner.collapsed) {
         owner.revalidate();
         owner.repaint();
      }
      if(!visible && getValue() != null) {
         ((DragComponent) getValue()).setArmed(false);
         setValue(null);
      }
   }
}
