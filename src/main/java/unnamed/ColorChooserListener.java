/*
 * On each action, copies the shared chooser's current color into the picker's static selected
 * color.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorChooserListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        ColorPicker.selectedColor = ColorPicker.chooser.getColor();
    }
}
