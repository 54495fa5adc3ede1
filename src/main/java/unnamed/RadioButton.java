package unnamed;

import javax.swing.JLabel;

/** A label that heads a group of controls in a panel. */
class RadioButton extends JLabel {
    /**
     * A plain JLabel; it keeps no selection state.
     */
    RadioButton(String text) {
        super(text);
    }
}
