package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeActionListener implements ActionListener {
   
   final ActionPanel panel;
   
   ModeActionListener(final ActionPanel panel) {
      this.panel = panel;
   }
   
   public void actionPerformed(final ActionEvent actionEvent) {
      this.panel.modeSelector.setMode((Target) EnumLookup.find(Target.class, actionEvent.getActionCommand(), Target.NONE));
   }
}
