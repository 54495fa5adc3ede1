package unnamed;

import javax.swing.JPanel;

/**
 * The member panel of a class diagram window. It can be shown as a card of the
 * shared {@link CardSwitchPanel}, listed under the name of its window.
 */
class AwtSwingUtilsPanel extends JPanel implements CardItem {
    final Comparators owner;

    AwtSwingUtilsPanel(Comparators owner) {
        super(false);
        this.owner = owner;
    }

    public String getCardName() {
        // The card name is the identity hash, so it is fixed for the panel's life; the list shows
        // toString instead.
        return String.valueOf(System.identityHashCode(this));
    }

    /**
     * Listed under the name of its window.
     */
    public String toString() {
        return owner.getFrameName();
    }
}
