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
      if(!visible && AccessHelper.isAttached(owner.target) && !owner.suppressed) {
         owner.revalidate();
         owner.repaint();
      }
      if(!visible && getValue() != null) {
         ((DragComponent) getValue()).setArmed(false);
         setValue(null);
      }
   }
}
