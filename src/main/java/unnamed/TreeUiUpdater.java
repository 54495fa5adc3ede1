/*
 * Reapplies the current look and feel to the shared menu held in EditMenuFactory.menu and to its
 * child components.
 */
package unnamed;

import javax.swing.SwingUtilities;

class TreeUiUpdater implements UiUpdatable {

//==============================================================================

   public void updateUI() {
      SwingUtilities.updateComponentTreeUI(EditMenuFactory.menu);
   }

}
