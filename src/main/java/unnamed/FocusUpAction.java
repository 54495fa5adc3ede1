/*
 * Swing action that moves keyboard focus from the frame up one focus traversal cycle.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FocusUpAction extends AbstractAction {
    final DesktopWindowFrame bwtf;

   FocusUpAction(final DesktopWindowFrame bwtf) {
      this.bwtf = bwtf;
   }

    public void actionPerformed(final ActionEvent ae) {
      bwtf.transferFocusUpCycle();
   }
}
