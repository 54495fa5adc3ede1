/*
 * Reapplies the current look and feel with updateComponentTreeUI to Comparators' context menu and
 * to the owner's popups and split pane, skipping any that is null.
 */
package unnamed;

import javax.swing.SwingUtilities;

class UiRefresher implements UiUpdatable {

    final Comparators owner;

    UiRefresher(Comparators owner) {
        this.owner = owner;
    }

    public void updateUI() {
        // contextMenu is static, so it is shared by all Comparators instances.
        if (Comparators.contextMenu != null) {
            SwingUtilities.updateComponentTreeUI(Comparators.contextMenu);
        }
        if (owner.nodePopup != null) {
            SwingUtilities.updateComponentTreeUI(owner.nodePopup);
        }
        if (owner.edgePopup != null) {
            SwingUtilities.updateComponentTreeUI(owner.edgePopup);
        }
        if (owner.backgroundPopup != null) {
            SwingUtilities.updateComponentTreeUI(owner.backgroundPopup);
        }
        if (owner.mainSplitPane != null) {
            SwingUtilities.updateComponentTreeUI(owner.horizontalSplit);
        }
    }
}
