/*
 * Maps ViewHost callbacks for a ConfigEditor onto global helpers: refresh and clear bracket a busy
 * cursor, setTitle prints a line to main output, and getPanel returns the focus owner.
 */
package unnamed;

import java.awt.Component;

class EditorCallback implements ViewHost {
   final ConfigEditor dialog;

   EditorCallback(final ConfigEditor dialog) {
      super();
      this.dialog = dialog;
   }

   public void refresh() {
      BusyCursor.begin();
   }

   public void clear() {
      BusyCursor.end();
   }

   public void setTitle(final String title) {
      WindowManager.printMainAt(title + "\n", null, 0);
   }

   public Component getPanel() {
      return WindowManager.getInstance().getFocusOwner();
   }

   public void setEnabledFor(final Component component, final boolean enabled) {
   }

   public void setListener(final Direction direction) {
   }
}
