package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * Sets the file filter of the similarity dialog from its file type box: a
 * listed type, or the extensions the user typed.
 */
class ItemListener2 implements ItemListener
{
    final SettingsDialog2 dialog;
    final JComboBox box;

    ItemListener2(SettingsDialog2 dialog, JComboBox box)
    {
        this.dialog = dialog;
        this.box = box;
    }

    public void itemStateChanged(ItemEvent e)
    {
        // Each change also fires a deselection event, which is skipped so the filter is set once.
        if (e.getStateChange() != ItemEvent.SELECTED)
            return;
        Object item = box.getSelectedItem();
        // A listed Option is used as it is. Any other item is typed text, read as an extension
        // list. A null item leaves the filter unchanged.
        if (item instanceof Option)
        {
            dialog.fileFilter = (Option) item;
        }
        else if (item != null)
        {
            dialog.textBuffer.setExtensionList(item.toString());
            dialog.fileFilter = dialog.textBuffer;
        }
    }
}
