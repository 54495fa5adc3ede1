/*
 * Keeps the charset combo box enabled only while the binary check box is unselected, and checks
 * the pair again on every action event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

class CheckBoxListener implements ActionListener {
    final JComboBox charsetCB;
    final JCheckBox binaryCb;

    CheckBoxListener(JComboBox charsetCB, JCheckBox binaryCb) {
        this.charsetCB = charsetCB;
        this.binaryCb = binaryCb;
    }

    public void actionPerformed(ActionEvent event) {
        this.charsetCB.setEnabled(!this.binaryCb.isSelected());
    }
}
