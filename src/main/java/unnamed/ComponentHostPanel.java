/*
 * Panel that hosts components without double buffering; revealing a child selects that child's
 * card in the shared card switch panel.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

class ComponentHostPanel extends JPanel implements RevealContainer {
   final CardSwitchPanel cardSwitchPanel;

   ComponentHostPanel(CardSwitchPanel cardSwitchPanel) {
      super(false);
      this.cardSwitchPanel = cardSwitchPanel;
   }

   public void revealChild(Component component) {
      this.cardSwitchPanel.selectCard(component);
   }
}
