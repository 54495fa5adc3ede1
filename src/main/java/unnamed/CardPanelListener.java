package unnamed;

import javax.swing.SwingUtilities;

/** Brings the shared card panel of the class diagram windows up to a new look and feel. */
class CardPanelListener implements UiUpdatable {

    public void updateUI() {
        // Null until a class diagram window exists; then there is nothing to update.
        if (Comparators.instance != null) {
            SwingUtilities.updateComponentTreeUI(Comparators.instance);
        }
    }
}
