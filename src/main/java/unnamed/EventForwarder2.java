package unnamed;

import java.awt.Component;

class EventForwarder2 extends MouseHandlerBase {
   final MenuHelper owner;

   EventForwarder2(MenuHelper owner) {
      this.owner = owner;
   }

   @Override
   public void dispatchResize(Component component, int width, int height) {
      this.owner.showPopup(width, height);
   }
}
