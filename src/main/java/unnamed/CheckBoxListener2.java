package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * Notifies the editor when a check box changes or an item is selected.
 */
class CheckBoxListener2 implements ItemListener {
    final ConfigEditor editor;
    CheckBoxListener2(ConfigEditor editor) {
        this.editor = editor;
    }
    public void itemStateChanged(ItemEvent e) {
        if ((e.getSource() instanceof JCheckBox) ||
                e.getStateChange() == ItemEvent.SELECTED) {
            ConfigEditor.accessUpdateFonts(editor);
        }
    }
}
