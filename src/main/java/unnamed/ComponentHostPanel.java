package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

class ComponentHostPanel extends JPanel implements ComponentReceiver {
   final CardSwitchPanel cardSwitchPanel;

   ComponentHostPanel(CardSwitchPanel cardSwitchPanel) {
      super(false);
      this.cardSwitchPanel = cardSwitchPanel;
   }

   public void addComponent(Component component) {
      this.cardSwitchPanel.selectCard(component);
   }
}
