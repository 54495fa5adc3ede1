/*
 * ViewHost whose refresh, clear, title and enable calls do nothing. It reports the main window's
 * current focus owner as its panel and passes zoom directions on to WindowManager.
 */
package unnamed;

import java.awt.Component;

class EmptyFocusHandler implements ViewHost {
   
   EmptyFocusHandler(ButtonPanel outer) {
      this.outer = outer;
   }
   final ButtonPanel outer;
   
   
   public void refresh() {
   }
      
   public void clear() {
   }
   
   
   public void setTitle(String tabTitle) {
   }
   
   
   public Component getPanel() {
      return WindowManager.getMainWindow().getFocusOwner();
   }
   
   
   public void setListener(Direction l) {
      WindowManager.zoomBy(l);
   }
   
   
   public void setEnabledFor(Component c, boolean enabled) {
   }
}
