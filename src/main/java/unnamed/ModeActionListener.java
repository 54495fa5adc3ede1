/*
 * Turns the action command into a Target by label, with Target.NONE as fallback, and sets it as
 * the panel editor's orientation.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeActionListener implements ActionListener {
   
   final ActionPanel panel;
   
   ModeActionListener(final ActionPanel panel) {
      this.panel = panel;
   }
   
   public void actionPerformed(final ActionEvent actionEvent) {
      this.panel.editor.setOrientation((Target) EnumUtil.findByLabel(Target.class, actionEvent.getActionCommand(), Target.NONE));
   }
}
