package unnamed;

import javax.swing.DefaultButtonModel;
import javax.swing.SwingUtilities;

// Arms a short press made while the window is unfocused, so the click
// still takes effect.
class DelayedArmButtonModel extends DefaultButtonModel {
   
   DelayedArmButtonModel(ActionController outer) {
      this.outer = outer;
   }
   final ActionController outer;
   
   
   private long pressTime;
   
   
   @Override
   public void setPressed(boolean pressed) {
      if (outer.isSessionActive() && pressed != isPressed()
            && SwingUtilities.getWindowAncestor(outer).isFocused() == false) {
         if (pressed)
            pressTime = System.currentTimeMillis();
         else if (System.currentTimeMillis() - pressTime < 500)
            setArmed(true);
      }
      super.setPressed(pressed);
   }
}
