package unnamed;

import javax.swing.SwingUtilities;

class TreeUiUpdater implements UiUpdater {

//==============================================================================

   public void updateUI() {
      SwingUtilities.updateComponentTreeUI(EditMenuFactory.menu);
   }

}
