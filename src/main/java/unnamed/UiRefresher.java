package unnamed;

import javax.swing.SwingUtilities;

class UiRefresher implements UiUpdateListener {

    final EditorWindow owner;

    UiRefresher(EditorWindow owner) {
        this.owner = owner;
    }

    public void updateUI() {
        if (EditorWindow.contextMenu != null) {
            SwingUtilities.updateComponentTreeUI(EditorWindow.contextMenu);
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
        if (owner.verticalSplit != null) {
            SwingUtilities.updateComponentTreeUI(owner.horizontalSplit);
        }
    }
}
